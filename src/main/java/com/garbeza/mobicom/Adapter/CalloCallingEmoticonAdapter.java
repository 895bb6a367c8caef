/*
 * Shows emoticon icons and plays an emoticon's sound when its icon is tapped. The constructor
 * reads the emoticon list once through DatabaseCommands. onBindViewHolder loads each image URL
 * with Picasso and falls back to the default profile image. A tap animates the icon, logs a
 * "Play_Emoticons" analytics event and passes the entry to changeSoundEffect. When online,
 * changeSoundEffect starts HitEmoticonAsyncTask with the sound URL; otherwise it shows a
 * no-internet toast.
 */
package com.garbeza.mobicom.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.AsyncTask.HitEmoticonAsyncTask;
import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CallOFileManager;
import com.garbeza.mobicom.Model.CalloEmoticonData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;
import com.garbeza.mobicom.Utils.DebugLogManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CalloCallingEmoticonAdapter extends RecyclerView.Adapter<CalloCallingEmoticonAdapter.EmoticonInfoHolder>
{

    /**
     * Loaded once in the constructor, so database changes made afterwards do not reach this
     * adapter.
     */
    private final ArrayList<CalloEmoticonData> emoticonDataList;
    private  final Context ctx;
    private Drawable downloadedDrawable;
    private int selectedPos;
    private  final CallOBaseUtils mCallOBaseUtils;
    private final DatabaseCommands databaseCommands;
    private final CallOFileManager callOFileManager;
    private boolean isEmoticonsEnabled = false;
    private final CallOSharedPreferences callOSharedPreferences;

    private final String TAG = "CalloCallingEmoticonAdapter";
    public CalloCallingEmoticonAdapter(Context ctx)
    {
        this.ctx = ctx;
        mCallOBaseUtils =new CallOBaseUtils();
        databaseCommands = new DatabaseCommands(ctx);
        // getItemCount calls size() on this list directly, so it must be non-null before the
        // adapter is attached.
        emoticonDataList = databaseCommands.getEmoticonData();
        callOFileManager = new CallOFileManager();
        callOSharedPreferences = new CallOSharedPreferences();

    }

    @Override
    public EmoticonInfoHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calling_emoticon_adapter_layout, parent, false);
        return new EmoticonInfoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EmoticonInfoHolder holder, int position)
    {
        if (emoticonDataList!=null) {

            CalloEmoticonData calloEmoticonData = emoticonDataList.get(position);
            DebugLogManager.getInstance().logsForDebugging(TAG,"onBindViewHolder--"+ calloEmoticonData.getEmoticon_image_url() );
            if (calloEmoticonData != null) {
                // A null or empty image URL loads the default profile drawable directly. Otherwise
                // that drawable is the placeholder while the URL loads.
                if (calloEmoticonData.getEmoticon_image_url() != null && !calloEmoticonData.getEmoticon_image_url().contentEquals(""))
                    Picasso.with(ctx).load(calloEmoticonData.getEmoticon_image_url()).placeholder(R.drawable.image_default_profile).into(holder.callo_calling_emoticon_icon);
                else
                    Picasso.with(ctx).load(R.drawable.image_default_profile).into(holder.callo_calling_emoticon_icon);
            }
        }
        holder.callo_calling_emoticon_iconbottom.setOnClickListener(v -> {

        });

        // The position is captured at bind time. Since each position has its own view type, this
        // holder stays with the same entry.
        holder.callo_calling_emoticon_icon.setOnClickListener(v -> {
            if (emoticonDataList.get(position) !=null)
            {
                CalloEmoticonData emoticonData = emoticonDataList.get(position);
                new  CallOBaseUtils().animateIcon(holder.callo_calling_emoticon_icon,ctx);

                // Logged before the internet check, so taps made while offline are counted too.
                CalloApp.getFirebaseAnalytics().logEvent("Play_Emoticons",null);

                changeSoundEffect(emoticonData);

            }
        });

    }

    @Override
    public int getItemCount() {
        DebugLogManager.getInstance().logsForDebugging(TAG,"getItemCount::::"+emoticonDataList.size());
        return emoticonDataList.size();
    }

    /**
     * Does nothing for a null entry or for a null or empty sound URL. Otherwise it needs internet
     * to start HitEmoticonAsyncTask with the "emoticon" tag and the sound URL.
     */
    private void changeSoundEffect(CalloEmoticonData callerEffectData) {
        if (callerEffectData != null && callerEffectData.getEmoticon_sound_url() != null && !callerEffectData.getEmoticon_sound_url().contentEquals("")) {
            String effectUrl = callerEffectData.getEmoticon_sound_url();
            if (new CallOBaseUtils().isInternetOn()) {
                new HitEmoticonAsyncTask(ctx, "emoticon", effectUrl).execute();
            } else {
                Toast.makeText(ctx, ctx.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds the tappable emoticon image and a second image below it.
     */
    public class EmoticonInfoHolder extends RecyclerView.ViewHolder {
        ImageView callo_calling_emoticon_icon;
        ImageView callo_calling_emoticon_iconbottom;


        public EmoticonInfoHolder(View view)
        {
            super(view);
            callo_calling_emoticon_icon = view.findViewById(R.id.emoticon_icon);
            callo_calling_emoticon_iconbottom = view.findViewById(R.id.emoticon_bottomicon);

        }
    }

    // Each position gets its own view type, so views are never recycled across items
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
