/*
 * Inserts strings picked from an ImageResAdapter grid into an EditText, and records each pick in
 * the used_face table. getInstance stores the activity and the application's writable database in
 * static fields on every call, and keeps one shared instance. Because of this, setEditText must be
 * called before any click arrives, and clicks always write to whichever EditText was set last.
 */
package app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.dingtong.Myapplication;
import com.example.dingtong.ui.home.chat.ImageResAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class FaceInputHelper {
    public static FaceInputHelper instance;
    public EditText editText;
    public static SQLiteDatabase database;
    public static Context context;
    /**
     * The cast requires the activity's application to be Myapplication. context and database are
     * refreshed on every call, even when the instance already exists.
     */
    public static FaceInputHelper getInstance(Activity activity){
        context = activity;
        Myapplication myapplication = (Myapplication) activity.getApplication();
        database = Myapplication.writeDb;
        if (instance==null){
            synchronized (FaceInputHelper.class){
                if (instance==null)
                    instance=new FaceInputHelper();
            }
        }
        return instance;
    }
    public void setEditText(EditText editText){
        this.editText=editText;
    }
    /**
     * index is passed through to ContentFormatter.format. Clicks from any adapter that is not an
     * ImageResAdapter are ignored.
     */
    public AdapterView.OnItemClickListener createFaceClickListener(final int index){
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof ImageResAdapter) {
                    ImageResAdapter resAdapter = (ImageResAdapter) adapter;
                    String item = resAdapter.getItem(position);
                    // The item is inserted at the selection start, and the cursor is placed right
                    // after it, using the raw item length. For example, text "ab" with the cursor
                    // at 1 and item "[x]" gives "a[x]b" with the cursor at 4.
                    int startSelection = editText.getSelectionStart();
                    StringBuilder builder = new StringBuilder(editText.getText().toString());
                    builder.insert(startSelection, item);
                    editText.setText(ContentFormatter.format(index,
                            getContext(), editText, builder.toString()));
                    editText.setSelection(startSelection + item.length());
                    saveUsedFace(item);
                }
            }
        };
        return listener;
    }

    /**
     * Deletes every user_id 1 row whose third column equals face, then inserts face once more. The
     * result is a single freshly inserted row for that face, however many matching rows existed
     * before. Column 0 is read as the row id.
     */
    public void saveUsedFace(String face){
        //查询表中有没有相同图标
        Cursor cursor = database.query("used_face",null,
                "user_id = ?",new String[]{"1"},null,null,null);
        List<String> used_faces = new ArrayList<>();
        while (cursor.moveToNext()){
            String face_name= cursor.getString(2);
            if (face.equals(face_name)){
                Integer id = cursor.getInt(0);
                database.delete("used_face","id = ?",new String[]{id.toString()});
            }
        }
        ContentValues values = new ContentValues();
        values.put("user_id", 1);
        values.put("face_name", face);
        database.insert("used_face", null, values);
        cursor.close();
    }

    /**
     * Returns the activity stored by the latest getInstance call.
     */
    public static Context getContext(){
        return context;
    }

}
