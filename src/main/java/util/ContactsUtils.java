package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.example.dingtong.mail.entity.UserContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book.
 */
public class ContactsUtils {

    /**
     * One entry per phone number, with the contact's name and the uploading user's id. Spaces and
     * dashes are taken out of the number, so "138 0013-8000" becomes "13800138000".
     */
    public static List<UserContacts> readContacts(Context context, Integer userId) {
        List<UserContacts> contacts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            String phone = cursor.getString(1);
            if (phone == null) {
                continue;
            }
            UserContacts contact = new UserContacts();
            contact.setUserId(userId);
            contact.setName(cursor.getString(0));
            contact.setPhone(phone.replace(" ", "").replace("-", ""));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
