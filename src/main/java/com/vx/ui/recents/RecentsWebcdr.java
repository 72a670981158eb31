/*
 * Shows call history parsed from server responses, in XML or JSON form, into maps keyed by the
 * KEY_ constants. Both parsers clear and refill one static list, callHistory, which
 * showCallHistory binds to row views or replaces with an empty message. The host activity sits in
 * a static field set in onAttach and is used for name lookups, strings and UI-thread posting, so
 * it must be attached before parsing or display. A broadcast receiver, and a delayed task after an
 * activity result, drive refreshes through helper classes.
 */
package com.vx.ui.recents;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vkoll.app.R;
import com.vx.core.android.contacts.ContactNameResolver;
import com.vx.ui.Home;
import com.vx.utils.Tracker;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RecentsWebcdr extends Fragment
{
  static Activity hostActivity;
  /**
   * Every parse clears and refills this same list, so references returned by earlier parses see
   * the new contents.
   */
  static ArrayList callHistory = new ArrayList();
  static ArrayList calls;
  public static final String KEY_NAME = "NameView";
  public static final String KEY_NUMBER = "numberView";
  /**
   * showCallHistory binds the name, number, date and duration keys to row views. KEY_COST is
   * filled only by the JSON parser and is not bound.
   */
  public static String KEY_DATE = "nameView";
  public static String KEY_DURATION = "durationView";
  public static String KEY_NOTES = "notesView";
  public static String KEY_COST = "costview";
  private View rootView;
  ListView listView;
  TextView emptyView;
  long lastTimestamp = 0;
  Tracker tracker;
  /**
   * Set once any call element is parsed; nothing here resets it, and a response with no calls
   * leaves it unchanged.
   */
  static boolean xmlLoaded = false;


  /**
   * Subtracts daysAgo calendar days from now, formats the result, then URL-encodes it, so the
   * space becomes "+" and each colon becomes "%3A". If encoding fails, the unencoded text is
   * returned.
   */
  private static String formatDateDaysAgo(int daysAgo)
  {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, -daysAgo);

    Date date = cal.getTime();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String dateAfter = dateFormat.format(date);
    System.out.println("date before " + dateAfter);
    try
    {
      dateAfter = URLEncoder.encode(dateAfter, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return dateAfter;
  }

  private static String getElementText(Element e)
  {
    // Only the first child counts: text or CDATA returns its data, while an empty element, or one
    // starting with an element or an unexpanded entity reference, returns "?". A null element
    // throws.
    Node child = e.getFirstChild();
    if (child instanceof CharacterData)
    {
      CharacterData cd = (CharacterData) child;
      return cd.getData();
    }
    return "?";
  }

  public static ArrayList parseCallsXml(String result)
  {
    callHistory.clear();
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Do not expand entity references coming from the server response
      dbf.setExpandEntityReferences(false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      InputSource is = new InputSource();
      is.setCharacterStream(new StringReader(result));

      Document doc = db.parse(is);
      // Matches call elements at any depth, in document order.
      NodeList nodes = doc.getElementsByTagName("call");

      // iterate the calls
      for (int i = 0; i < nodes.getLength(); i++)
      {
        xmlLoaded = true;
        Element element = (Element) nodes.item(i);

        HashMap map = new HashMap();

        String destination;
        String destinationNumber;

        Element numberElement = (Element)element.getElementsByTagName("number").item(0);
        destinationNumber = getElementText(numberElement);
        // An empty name falls back to the raw number. A null name would throw on the next line and
        // make the whole parse return null.
        destination = ContactNameResolver.lookupName(destinationNumber,hostActivity);
        map.put(KEY_NAME, ((destination.equalsIgnoreCase("")) ? destinationNumber: destination ));
        map.put(KEY_NUMBER, getElementText((Element) element.getElementsByTagName("number").item(0)));


        String date = getElementText((Element) element.getElementsByTagName("callStartDate").item(0));
        String time = getElementText((Element) element.getElementsByTagName("callStartTime").item(0));
        // Date and time are joined with two spaces into one column.
        map.put(KEY_DATE, date + "  " + time);


        String duration = getElementText((Element) element.getElementsByTagName("durationCost").item(0));
        map.put(KEY_DURATION, duration);

        callHistory.add(map);
      }
    }
    catch (final Throwable e)
    {
      // Any failure, including a call with no number child, returns null. callHistory still keeps
      // the calls added before the failure.
      e.printStackTrace();
      return null;
    }
    return callHistory;
  }

  void showCallHistory()
  {
    // Order matters: the i-th key fills the i-th view id.
    listView.setAdapter(new SimpleAdapter(hostActivity, callHistory, R.layout.recents_list_item,
        new String[] {KEY_NAME, KEY_NUMBER, KEY_DATE, KEY_DURATION},
        new int[] {R.id.recents_name, R.id.recents_number, R.id.recents_date, R.id.recents_duration}));
    // An empty list posts its message through runOnUiThread, but the non-empty branch touches
    // emptyView directly, so this must run on the UI thread.
    if (callHistory.isEmpty())
      setEmptyMessage(hostActivity.getString(R.string.no_recents_found));
    else
      emptyView.setVisibility(View.GONE);
  }

  private void setEmptyMessage(String message)
  {
    hostActivity.runOnUiThread(new ShowMessageRunnable(this, message));
  }

  private static String randomString(int len)
  {
    // Each character is drawn uniformly from these 36 symbols; a len of 0 gives "".
    String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    Random rnd = new Random();

    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++)
      sb.append(AB.charAt(rnd.nextInt(AB.length())));
    return sb.toString();
  }

  private static String formatCurrentDate()
  {
    String dateNow;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    dateNow = dateFormat.format(date);
    System.out.println("date current " + dateNow);
    try
    {
      dateNow = URLEncoder.encode(dateNow, "utf-8");
      System.out.println("date current 2  " + dateNow);
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return dateNow;
  }

  private static ArrayList parseCallsJson(String jsonStr)
  {
    // Only a "success" status adds records; any other status returns the cleared, empty list.
    // Failures return the list, possibly part-filled, never null.
    callHistory.clear();
    try
    {
      JSONObject e = new JSONObject(jsonStr);
      String status = e.getString("status");
      String cdrTimestamp = e.getString("actionid");

      if (status.equalsIgnoreCase("success"))
      {
        JSONArray array = e.getJSONArray("records");

        int len = array.length();

        for (int i = 0; i < len; i++)
        {

          HashMap map = new HashMap();
          JSONObject obj = array.getJSONObject(i);

          String originaldestinationalias = obj.getString("originaldestinationalias");
          String createdtime = obj.getString("starttime");
          String callduration = obj.getString("callduration");

          // Seconds round up to whole minutes: 125 gives 2 minutes with 5 left over, then 3; 120
          // stays 2; 45 gives 1; 0 gives 0.
          long seconds = Long.parseLong(callduration);
          long minutes = 0;

          if (seconds >= 60)
          {
            minutes = seconds / 60;
            seconds -= minutes * 60;
          }

          if (seconds != 0)
            minutes++;

          callduration = hostActivity.getApplicationContext().getString(R.string.callDetailsDurationMinutesFormat, minutes);

          String callamount = obj.getString("callamount");

          // Unlike the XML path, the looked-up name is stored without falling back to the number.
          map.put(KEY_NAME, ContactNameResolver.lookupName(originaldestinationalias, hostActivity));
          map.put(KEY_NUMBER, originaldestinationalias);
          map.put(KEY_DATE, createdtime);
          map.put(KEY_DURATION, callduration);
          map.put(KEY_COST, callamount);
          callHistory.add(map);

        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return callHistory;
  }

  private static String md5Hex(String input)
  {
    String hash = null;

    try
    {
      Log.i("RecentsWebcdr", "Before md5Generator string: " + input);
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(input.getBytes(), 0, input.length());
      // Signum 1 keeps the digest non-negative. toString(16) drops leading zeros, so the loop
      // left-pads the result to 32 hex digits. If MD5 is unavailable, null is returned.
      hash = (new BigInteger(1, digest.digest())).toString(16);
      while (hash.length() < 32)
      {
        hash = "0" + hash;
      }
    } 
    catch (NoSuchAlgorithmException ex)
    {
      ex.printStackTrace();
    }

    Log.i("RecentsWebcdr", "After md5Generator string: " + hash);
    return hash;
  }

  /**
   * Created with the instance, so the same receiver object is both registered and unregistered.
   */
  BroadcastReceiver updateReceiver = new WebcdrUpdateReceiver(this);

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Log.d("RecentsWebcdr", "onActivityResult: after call");
    Handler handler = new Handler();
    // The refresh runs 2.5 s later on the calling thread's looper; request and result codes are
    // ignored.
    handler.postDelayed(new DelayedRefreshRunnable(this), 2500L);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The field is static, so it outlives this instance and is replaced by each attach.
    hostActivity = activity;
    Log.i("RecentFragment", "Called onAttach");
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.i("RecentFragment", "Called onCreateView ");

    // Because the view is reused, the receiver is registered only once, matching the single
    // unregister in onDestroy.
    if (rootView == null)
    {
      rootView = inflater.inflate(R.layout.fragment_recents, container, false);

      listView = rootView.findViewById(R.id.recents_listview);
      emptyView = rootView.findViewById(R.id.norecents_found_tv);
      tracker = Tracker.getInstance(hostActivity.getApplicationContext());
      try
      {
        hostActivity.registerReceiver(updateReceiver, new IntentFilter(Home.actionPrefix + ".WEBCDRUPDATE"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      listView.setOnItemClickListener(new CallItemClickListener(this));
    }
    return rootView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    try
    {
      // Unregistering a receiver that was never registered throws; that exception is caught and
      // printed.
      if (updateReceiver != null)
        hostActivity.unregisterReceiver(updateReceiver);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    Log.i("RecentsFragment", "dialer:RecentsFragmentonResume");
    // Hides the soft keyboard for whichever view in the host activity holds focus when this
    // fragment resumes.
    View focus = hostActivity.getCurrentFocus();
    if (focus != null)
    {
      InputMethodManager mim = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      mim.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

  }

}
