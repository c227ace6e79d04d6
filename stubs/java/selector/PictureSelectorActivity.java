// Stand-in for the image-selector library's picking screen: lists the device's images (MediaStore;
// GIFs left out when the caller asks),
// a tap selects or unselects one (single mode answers at once), "完成" answers the chosen paths
// under "select_result"; no camera, crop or preview.
package selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Reads the caller's single, maxCount and gif extras and fills images from the MediaStore, newest
 * first. It keeps chosen in step with the list's checks: a tap past maxCount is unchecked again.
 * answer() finishes with RESULT_CANCELED when nothing was chosen and RESULT_OK otherwise.
 */
public class PictureSelectorActivity extends Activity {
    final ArrayList<String> images = new ArrayList<>();
    final ArrayList<String> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getBooleanExtra("single", false);
        int maxCount = getIntent().getIntExtra("maxCount", 9);
        boolean gif = getIntent().getBooleanExtra("gif", true);
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, gif ? null : MediaStore.Images.Media.MIME_TYPE + "<>?",
                gif ? null : new String[]{"image/gif"}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        }
        ListView list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String image = images.get(position);
            if (chosen.remove(image)) {
                list.setItemChecked(position, false);
            } else if (chosen.size() < maxCount) {
                chosen.add(image);
            } else {
                list.setItemChecked(position, false);
            }
            if (single) {
                answer();
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> answer());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    void answer() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PictureSelector.SELECT_RESULT, chosen);
        data.putExtra(PictureSelector.IS_CAMERA_IMAGE, false);
        setResult(chosen.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
