/*
 * Turns a phone number into a contact's display name by querying a contacts phone filter. It uses
 * ContactsContract.PhoneLookup, found by reflection, and keeps the legacy Contacts.Phones filter
 * and name column when that class or field is missing. The number comes back unchanged when no
 * contact matches, and as an empty string when the query yields no cursor.
 */
package com.vx.core.android.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import java.lang.reflect.Field;

public class ContactNameResolver
{
  public static String lookupName(String destination, Context context)
  {

    Uri personUri = Contacts.Phones.CONTENT_FILTER_URL;
    String cols[] =
        {Contacts.PeopleColumns.NAME};

    try
    {
      Class c = Class.forName("android.provider.ContactsContract$PhoneLookup");
      Field f = c.getField("CONTENT_FILTER_URI");
      personUri = (Uri) f.get(personUri);
      cols = new String[]
          {"display_name"};

    }
    catch (Exception e)
    {
      // Newer contacts API not available: keep the legacy lookup
    }

    Uri contactUri = Uri.withAppendedPath(personUri, Uri.encode(destination));

    Cursor qCursor = context.getContentResolver().query(contactUri, cols, null, null, null);

    if (qCursor != null)
    {
      if (qCursor.moveToFirst())
      {
        destination = qCursor.getString(0);
      }

      qCursor.close();
    } else
    {
      destination = "";
    }
    return destination;
  }
}
