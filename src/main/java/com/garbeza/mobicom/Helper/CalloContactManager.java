/*
 * Reads device contacts that have phone numbers through the contacts provider, and resolves a
 * phone number to a contact name. readContacts clears and refills one shared list in place.
 * getAllContact returns that same list object, so callers see whatever the last read produced.
 * Both lookups go through the application context's content resolver.
 */
package com.garbeza.mobicom.Helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.garbeza.mobicom.Model.CalloContactModel;
import com.garbeza.mobicom.Model.MultipleContactInfo;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;

import java.util.ArrayList;
import java.util.HashSet;

public class CalloContactManager
{
    private String TAG = CalloContactManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance.
     */
    private static CalloContactManager mCalloContactManager = new CalloContactManager();
    private ArrayList<CalloContactModel> contactList = new ArrayList<>();

    private CalloContactManager()
    {

    }

    public static CalloContactManager getInstance()
    {
        return mCalloContactManager;
    }

    public ArrayList<CalloContactModel> getAllContact()
    {
        return contactList;
    }

    /**
     * Queries all contacts sorted by uppercased display name, so the order ignores case. For each
     * contact whose HAS_PHONE_NUMBER is above zero, a second query fetches that contact's phone
     * rows. The list returned is the shared contactList itself.
     */
    public ArrayList<CalloContactModel> readContacts(Context context) {
        ContentResolver cr = null;
        CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
        callOSharedPreferences.getBoolValueForKey(context,"isContactSynced");
        if (contactList != null) {
            contactList.clear();
        }
        if (CalloApp.getContext() != null){
            cr = CalloApp.getContext().getContentResolver();
        }
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "upper(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC");
        if (cur != null && cur.getCount() > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    CalloContactModel calloContactModel = new CalloContactModel();
                    calloContactModel.setContactId(id);
                    calloContactModel.setName(name);
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    ArrayList<MultipleContactInfo> numbersList = new ArrayList<>();

                    // Deduplicates numbers after formatting. Two rows that format to the same text
                    // give one entry, and the first row's type is kept.
                    HashSet<String> numbers = new HashSet<>();
                    while (pCur != null && pCur.moveToNext()) {

                        MultipleContactInfo multipleContactInfo = new MultipleContactInfo();

                        String phoneNo = pCur.getString(
                                pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // A null or empty number skips formatting and is passed through as it is.
                        phoneNo = phoneNo != null && !phoneNo.isEmpty() ? CallOBaseUtils.formattedNumber(phoneNo) : phoneNo;

                        if (!numbers.contains(phoneNo)) {
                            numbers.add(phoneNo);
                            multipleContactInfo.setNumber(phoneNo);
                            // Phone types not matched below, such as custom or pager, stay
                            // "Other".
                            String numberType = "Other";
                            switch (pCur.getInt(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    numberType = "Home";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    numberType = "Mobile";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    numberType = "Work";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                    numberType = "Work Fax";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                    numberType = "Home Fax";
                                    break;
                                default:
                            }
                            multipleContactInfo.setNumberType(numberType);
                            numbersList.add(multipleContactInfo);
                        }
                    }

                    calloContactModel.setList(numbersList);
                    contactList.add(calloContactModel);
                    pCur.close();

                }

            }
        }
        if (cur != null) cur.close();

        return contactList;
    }

    /**
     * Returns the input number unchanged when no contact matches or the query returns no cursor.
     * Only the first matching row's display name is used.
     */
    public String getContactbyNumber(String phnum) {

        String name = phnum;

        String [] projection = { ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts._ID };
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,Uri.encode(phnum));
        ContentResolver contentResolver = CalloApp.getContext().getContentResolver();

        Cursor contactLookup = contentResolver.query(uri, projection, null, null, null);

        if (contactLookup != null) {
            if (contactLookup.moveToFirst()) {

                String contactname = contactLookup.getString(
                        contactLookup.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                Log.v(TAG, "Started uploadcontactphoto: Contact Found @ " + phnum);
                Log.v(TAG, "Started uploadcontactphoto: Contact name  = " + contactname);
                name = contactname;
            } else {
                Log.v(TAG, "Contact Not Found @ " + phnum);
            }
            contactLookup.close();
        }
        return name;
    }
}
