/*
 * Lists call-history entries and places calls from them. onBindViewHolder fills each row with a
 * coloured initial tile, name, number, duration, date and time. Taps on the row or on the call
 * icon go to checkAudioPermissions on the hosting CalloContactsTabActivity. The calling path runs
 * checkAndInitiateCall, then addNumberAndMAkeCall, then hitConfigCallUrl: it formats the number,
 * picks short codes for the active voice or ambience effect from CallOUserManager, builds the
 * number to dial, and either hands it to HitCallConfigUrl when online or dials it directly. The
 * log_num and num fields carry the raw and formatted numbers between these steps, so the steps
 * must run in that order.
 */
package com.garbeza.mobicom.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Activities.CalloContactsTabActivity;
import com.garbeza.mobicom.AsyncTask.HitCallConfigUrl;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Model.CalloCallHistoryData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.DebugLogManager;

import java.util.ArrayList;
import java.util.Objects;

public class CalloCallHistoryRecyclerAdapter extends RecyclerView.Adapter<CalloCallHistoryRecyclerAdapter.CallHistoryViewHolder> {

    private static final String TAG = "CalloCallHistoryRecyclerAdapter::";
    /**
     * Owned by the caller; the adapter only reads it.
     */
    private final ArrayList<CalloCallHistoryData> calloCallHistoryDatas;
    private  final Context context;
    private  final CallOBaseUtils mCallOBaseUtils;
    /**
     * Advances once per bind, not once per position, so a row's tile colour depends on bind order
     * and can change when the row is rebound.
     */
    private int colorIndex =0;
    /**
     * Colour strings from the letter_tile_colors array, parsed with Color.parseColor on every
     * bind.
     */
    String[] recentColors;
    /**
     * Set by checkAndInitiateCall and read by hitConfigCallUrl.
     */
    private String log_num = "";
    /**
     * Formatted number, set by addNumberAndMAkeCall and saved to preferences by hitConfigCallUrl.
     */
    String num ="";

    /**
     * The context must be a CalloContactsTabActivity, because row taps cast it to one and
     * checkAndInitiateCall casts it to Activity.
     */
    public CalloCallHistoryRecyclerAdapter(Context context, ArrayList<CalloCallHistoryData> calloCallHistoryDatas) {
        this.context = context;
        this.calloCallHistoryDatas = calloCallHistoryDatas;
        mCallOBaseUtils = new CallOBaseUtils();
        recentColors = context.getResources().getStringArray(R.array.letter_tile_colors);
    }

    @Override
    public CallHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_call_history_recycler, parent, false);
        return new CallHistoryViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final CallHistoryViewHolder holder, int position) {
        // A null list or a null entry leaves the recycled row's views unchanged.
        if (calloCallHistoryDatas!=null && calloCallHistoryDatas.size()>0 && calloCallHistoryDatas.get(position) !=null){
            final CalloCallHistoryData data = calloCallHistoryDatas.get(position);
            // The tile letter stays "#" when the entry has no user name.
            String title = "#";

            // The counter wraps once every color has been used.
            if (colorIndex >= recentColors.length) {
                colorIndex = 0;
            }
            // The tile background must be a GradientDrawable or this cast throws; the drawable is
            // recoloured in place.
            GradientDrawable drawable = (GradientDrawable) holder.contactTitle.getBackground();

            // Example with five colours: binds one to five use colours 0 to 4, and the sixth bind
            // wraps back to colour 0.
            drawable.setColor(Color.parseColor(recentColors[colorIndex]));
            colorIndex++;


            // Cleared first because the holder may come from another row, and the name and number
            // below are set only when present.
            holder.contactName.setText("");
            holder.contactNumber.setText("");
            if (data.getUserName() !=null && !data.getUserName().isEmpty()){
                holder.contactName.setText(data.getUserName());
                // Takes the first character in upper case, so "anna" gives "A". A name starting
                // with a digit or "+" becomes "#" further down.
                title =String.valueOf(data.getUserName().charAt(0)) ;
                if (!title.isEmpty()){
                    title=title.toUpperCase();
                }
            }

            if (data.getMsisdn()!=null){
                holder.contactNumber.setText(data.getMsisdn());
            }

            // In effect, "null" in any case, "0" and an empty string all show blank, and any other
            // value shows as is. A null duration leaves the previous text in place.
            if (data.getDuration()!=null){
                if (data.getDuration().isEmpty()) {
                    if (data.getDuration() == null && data.getDuration().equalsIgnoreCase("null")) {
                        holder.callLog.setText("");
                    }
                    else {
                        if (data.getDuration().equalsIgnoreCase("null"))
                            holder.callLog.setText("");
                        else if (data.getDuration().equalsIgnoreCase("0"))
                            holder.callLog.setText("");
                        else
                            holder.callLog.setText(data.getDuration());
                    }
                }
                else {
                    if(data.getDuration().equalsIgnoreCase("null"))
                        holder.callLog.setText("");
                    else if(data.getDuration().equalsIgnoreCase("0"))
                        holder.callLog.setText("");
                    else
                        holder.callLog.setText(data.getDuration());

                }
            }

            // A null date, like a null number, leaves whatever the recycled view showed before.
            if (data.getCreatedDate()!=null){
                holder.callDate.setText(data.getCreatedDate());
            }

            if (data.getCallTime()!=null){
                // In effect, a call time of exactly "0" shows blank, and any other non-null value,
                // including an empty one, shows as is.
                if (data.getCallTime() == null && Objects.requireNonNull(data.getCallTime()).isEmpty() && data.getCallTime().equalsIgnoreCase("null")) {
                    holder.callTimeStamp.setText("");
                }
                else {
                    if (data.getCallTime().equals("0"))
                        holder.callTimeStamp.setText("");
                    else
                        holder.callTimeStamp.setText(data.getCallTime());
                }
            }

            // Numeric or "+" initials fall back to the generic tile letter
            if (title.matches("[0-9]+") || title.equalsIgnoreCase("+")){
                title = "#";
            }

            holder.contactTitle.setText(title);

                // The icon and the whole row both start the permission check with this entry's
                // number and name, captured at bind time.
                holder.callIcon.setOnClickListener(v -> {
                    ((CalloContactsTabActivity)context).checkAudioPermissions(data.getMsisdn(), data.getUserName());
                });

                holder.recentLogLayout.setOnClickListener(v -> {
                    ((CalloContactsTabActivity)context).checkAudioPermissions(data.getMsisdn(), data.getUserName());
                });

        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        if (calloCallHistoryDatas!=null && calloCallHistoryDatas.size()>0)
        return calloCallHistoryDatas.size();

        return 0;

    }

    public static class CallHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView contactTitle;
        TextView contactName;
        TextView contactNumber;
        TextView callLog;
        TextView callDate;
        TextView callTimeStamp;
        ImageView callIcon;
        LinearLayout recentLogLayout;
        public CallHistoryViewHolder(View itemView) {
            super(itemView);
            contactTitle = itemView.findViewById(R.id.titleContact);
            contactName = itemView.findViewById(R.id.text_contact_name);
            contactNumber = itemView.findViewById(R.id.text_contact_no);
            callLog = itemView.findViewById(R.id.text_call_log);
            callDate = itemView.findViewById(R.id.text_call_date);
            callTimeStamp = itemView.findViewById(R.id.text_call_timestamp);
            callIcon = itemView.findViewById(R.id.call_icon);
            recentLogLayout = itemView.findViewById(R.id.recentLogLayout);

            // Only the six text views get the "calibri" typeface; the icon and layout keep their
            // defaults.
            new CallOBaseUtils().setMagicCallTypeface("calibri",contactTitle);
            new CallOBaseUtils().setMagicCallTypeface("calibri",contactName);
            new CallOBaseUtils().setMagicCallTypeface("calibri",contactNumber);
            new CallOBaseUtils().setMagicCallTypeface("calibri",callLog);
            new CallOBaseUtils().setMagicCallTypeface("calibri",callDate);
            new CallOBaseUtils().setMagicCallTypeface("calibri",callTimeStamp);

        }

    }

    /**
     * log_num is kept so hitConfigCallUrl logs the call under the number exactly as the user
     * picked it. A null number does nothing.
     */
    public void checkAndInitiateCall(String log_num) {
        this.log_num = log_num;
        if (log_num != null) {
            String formattedNum = CallOBaseUtils.formattedNumber(log_num);
            // Only numbers whose formatted length is at most 15 go on. For example, a 12-character
            // number proceeds, while a 16-character one shows the invalid-number alert instead.
            if (formattedNum.length() <= 15) {
                formattedNum = new CallOBaseUtils().getFormattedNumberForCall(formattedNum);
                addNumberAndMAkeCall(formattedNum);
            } else if (!((Activity)context).isFinishing()){
                new CallOBaseUtils().showCustomAlertDialog("Invalid Contact No",context);
            }
        }

    }

    /**
     * Builds the number to dial from the call-ready number and the active effect, then hands it
     * on, or shows a toast explaining why it cannot.
     */
    private void addNumberAndMAkeCall(String s) {

        num = s;
        String shortcode = "";
        CalloVoiceData calloVoiceData = CallOUserManager.getInstance().getmCalloVoiceData();
        // Voice data takes priority over ambience data. With neither set, shortcode stays empty
        // and the call is refused with the cantcall toast.
        if (calloVoiceData != null) {
            shortcode = new CallOSharedPreferences().getValueForKey(context, "magicVoiceShortCode");
        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null) {
            shortcode = new CallOSharedPreferences().getValueForKey(context, "ambienceShortCode");
        }
        if (shortcode !=null && !shortcode.isEmpty()){
            CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
            String msisdn = CallOBaseUtils.formattedNumber(s);
            String effectCode = "";
            // effectCode is the effect's own short code, separate from the service short code read
            // from preferences above. It stays empty when the chosen effect has none.
            if (CallOUserManager.getInstance().getmCalloVoiceData() != null && CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() != null) {
                effectCode = CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code();
            } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null && CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null)
            {
                effectCode = CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code();
            }
            // The stored dtmf flag is passed through to getNumtoCall. A null result shows the
            // invalidNo toast instead of calling.
            String numToCall = callOBaseUtils.getNumtoCall(shortcode, msisdn, effectCode,new CallOSharedPreferences().getBoolValueForKey(context,"dtmf"));

            if (numToCall != null) {
                String callNotifyUrl = new CallOSharedPreferences().getValueForKey(context,"callNotifyUrl");
                // A stored callNotifyUrl is required to place the call. Without it, the stored
                // no-subscription message is shown, or nothing at all if that message is unset
                // too.
                if (callNotifyUrl!=null && !callNotifyUrl.isEmpty()){
                    hitConfigCallUrl(numToCall);
                }else {
                    String noSubsMsg = new CallOSharedPreferences().getValueForKey(context, "op_no_subs_msg");
                    if (noSubsMsg !=null && !noSubsMsg.isEmpty()) {
                        Toast.makeText(context, noSubsMsg, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.invalidNo), Toast.LENGTH_LONG).show();
            }
        }
       else {
                Toast.makeText(context, context.getResources().getString(R.string.cantcall), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the effect type and its short code, stores both numbers in preferences, then hands off
     * or dials.
     */
    private void hitConfigCallUrl(String numberToCall) {
        String effectType = "";
        String shortcode = "";
        CalloVoiceData calloVoiceData = CallOUserManager.getInstance().getmCalloVoiceData();
        // With voice data, effectType is "voice"; otherwise, with ambience data, it is "ambience".
        // With neither, effectType and shortcode both stay empty, and shortcode is also empty when
        // the effect's code is null or empty.
        if (calloVoiceData != null) {
            DebugLogManager.getInstance().logsForDebugging(TAG,"voice code-" + CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() );
            shortcode = CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() != null
                    && !CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code().isEmpty() ?
                    CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code()
                    : "";
            effectType = "voice";
        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null) {

                DebugLogManager.getInstance().logsForDebugging(TAG,"ambience code-" + CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() );
                shortcode = CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null &&
                        !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().isEmpty() ?
                        CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code()
                        : "";
                effectType = "ambience";
        }

        // Saves num and numberToCall in preferences under "msisdnwithccode" and "numtocall" before
        // either path below runs.
        new CallOSharedPreferences().setValueForKey(context,num,"msisdnwithccode");
        new CallOSharedPreferences().setValueForKey(context,numberToCall,"numtocall");
        // Online, HitCallConfigUrl is handed the call. Offline, numberToCall is dialed at once.
        // Either way the call is logged under the raw log_num.
        if (mCallOBaseUtils != null && mCallOBaseUtils.isInternetOn()) {
            new HitCallConfigUrl(context,effectType,num,shortcode,numberToCall, log_num).execute();
        } else {
            CallOBaseUtils.makeCall( numberToCall,log_num,context);
        }
    }
}
