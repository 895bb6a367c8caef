/*
 * Binds a list of CalloVoiceData into voice tiles, each showing the voice name and image, a lock
 * marker with a dimmed label for locked voices, and copying the currently chosen voice into a
 * shared top icon. The chosen voice is kept in the CallOUserManager singleton, not in the adapter.
 * Binding reads it to reload the top icon and update selectedPos. A tap resets every selection in
 * that singleton, stores the tapped voice and passes it to the NewMagicCallDashboardActivity
 * instance. Lock state comes from three checks in order: the locked-voices preference, the voice
 * status, then the paid-user flag.
 */
package com.garbeza.mobicom.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Activities.NewMagicCallDashboardActivity;
import com.garbeza.mobicom.Helper.CallOFileManager;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.Model.CalloVoiceIntroData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;

import java.util.ArrayList;

public class RecyclerVoiceAdapter extends RecyclerView.Adapter<RecyclerVoiceAdapter.AnimalVoiceInfoHolder> {

    private static final String TAG = "RecyclerVoiceAdapter" + "::";
    int layout;
    /**
     * Index of the row whose voice uid matches the stored selection, set during binding through
     * setSelected; this class never reads it to change how a row is drawn.
     */
    int selectedPos;
    View dashboard_layout;
    Context ctx;
    ArrayList<CalloVoiceData> mCalloVoiceData;
    String packageName;
    ImageView topSelectedIcon;
    CallOFileManager callOFileManager;
    /**
     * Reused for the isPaidUser lookups, while the locked-voices check builds a fresh
     * CallOSharedPreferences on every bind.
     */
    CallOSharedPreferences mCalloSharedPrefs = new CallOSharedPreferences();

    /**
     * layout is the row resource inflated for every holder, and topSelectedIcon is a view outside
     * the list that this adapter writes into on every bind and on every tap.
     */
    public RecyclerVoiceAdapter(Context ctx, int layout, ArrayList<CalloVoiceData> mCalloVoiceData, ImageView topSelectedIcon) {
        this.ctx = ctx;
        packageName = ctx.getPackageName();
        this.mCalloVoiceData = mCalloVoiceData;
        this.layout = layout;
        this.topSelectedIcon = topSelectedIcon;
        dashboard_layout = View.inflate(this.ctx, layout, null);
        callOFileManager = new CallOFileManager();
    }

    public void setSelected(int position) {
        this.selectedPos = position;
    }

    @Override
    public AnimalVoiceInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params, while RecyclerView adds it to the hierarchy itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new AnimalVoiceInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(AnimalVoiceInfoHolder holder, int position) {

        // Null entries are skipped, so such a row keeps the bare inflated layout with no name,
        // image or click listener.
        if (mCalloVoiceData.get(position) != null) {

            final CalloVoiceData data = mCalloVoiceData.get(position);
            // The selection is read again on every bind, so the top icon is reloaded once for each
            // row that binds, not once per list.
            CalloVoiceData selectedVoiceData = CallOUserManager.getInstance().getmCalloVoiceData();
            if (selectedVoiceData != null)
                PicassoTrustAll.getInstance(ctx).load(selectedVoiceData.getVoice_image_url()).into(topSelectedIcon);


            // Uids are compared ignoring case, and a null uid on either side never counts as a
            // match.
            if (selectedVoiceData != null && data.getVoice_uid() != null && selectedVoiceData.getVoice_uid() != null && data.getVoice_uid().equalsIgnoreCase(selectedVoiceData.getVoice_uid()))
                setSelected(position);

            holder.callo_animal_voice_name.setText(data.getVoice_name());

            String image_url = data.getVoice_image_url();
            // With a null or empty image URL, both the image load and the locked-list check are
            // skipped, so the icon and lock marker stay as the layout defines them.
            if (image_url != null && !image_url.contentEquals("")) {

                // A voice whose code is in the locked-voices preference gets a visible lock marker
                // and a name at 40% opacity.
                if (new CallOSharedPreferences().getLockedVoices(ctx).contains(data.getVoice_code())) {
                    holder.callo_voice_lock_icon.setVisibility(View.VISIBLE);
                    holder.callo_animal_voice_name.setAlpha(0.4f);
                } else {
                    holder.callo_voice_lock_icon.setVisibility(View.GONE);
                    holder.callo_animal_voice_name.setAlpha(1.0f);
                }
                PicassoTrustAll.getInstance(ctx).load(image_url).placeholder(R.drawable.image_default_profile).into(holder.callo_animal_voice_icon);
            }

            // This check runs after the locked-list check and can override it: status "1" always
            // unlocks, even a voice in the locked list, while status "2" locks when no isPaidUser
            // value is stored, unlocks when it is "1", and leaves the earlier state for any other
            // stored value.
            if (data.getVoice_status().equalsIgnoreCase("1")) {

                holder.callo_voice_lock_icon.setVisibility(View.GONE);
                holder.callo_animal_voice_name.setAlpha(1.0f);

            } else if (data.getVoice_status().equalsIgnoreCase("2")) {

                if (mCalloSharedPrefs.getValueForKey(CalloApp.getContext(), "isPaidUser") != null) {

                    if (mCalloSharedPrefs.getValueForKey(CalloApp.getContext(), "isPaidUser").equalsIgnoreCase("1")) {
                        holder.callo_voice_lock_icon.setVisibility(View.GONE);
                        holder.callo_animal_voice_name.setAlpha(1.0f);
                    }
                } else {

                    holder.callo_voice_lock_icon.setVisibility(View.VISIBLE);
                    holder.callo_animal_voice_name.setAlpha(0.4f);
                }
            }

            // On tap, all four selections are first replaced with new empty objects, then the
            // ambiance slot is set to null. The top icon takes the tile's current drawable, which
            // is the placeholder if the image has not loaded yet. Last, the dashboard receives the
            // voice and its position.
            holder.callo_animal_voice_icon.setOnClickListener(v -> {
                clearAllSelections();
                if (mCalloVoiceData != null) {
                    topSelectedIcon.setImageDrawable(holder.callo_animal_voice_icon.getDrawable());
                    CallOUserManager.getInstance().setmCalloAmbianceSoundData(null);
                    CallOUserManager.getInstance().setmCalloVoiceData(data);
                    NewMagicCallDashboardActivity.getInstance().voiceCallerCalled(data, position);
                }
            });
        }
    }

    /**
     * Animates the tapped icon, stores the voice as the selection, and logs an analytics event
     * named after the voice plus " Voice_Selected". ctx must be the NewMagicCallDashboardActivity
     * because it is cast to that type for the contacts-permission check.
     */
    public void manageIconState(ImageView calloAnimalVoiceIcon, CalloVoiceData data) {
        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
        callOBaseUtils.animateIcon(calloAnimalVoiceIcon, ctx);
        CallOUserManager.getInstance().setmCalloVoiceData(data);
        CalloApp.getFirebaseAnalytics().logEvent(data.getVoice_name() + " Voice_Selected", null);
        ((NewMagicCallDashboardActivity) ctx).checkReadContactsPermission();
    }

    /**
     * Each slot gets an object built with its no-arg constructor rather than null, so code reading
     * CallOUserManager afterwards gets non-null objects that hold no data.
     */
    public void clearAllSelections() {
        CallOUserManager.getInstance().setmCalloAmbianceSoundData(new CalloAmbianceSoundData());
        CallOUserManager.getInstance().setmCalloVoiceIntroData(new CalloVoiceIntroData());
        CallOUserManager.getInstance().setmCalloTrickData(new CalloTricksData());
        CallOUserManager.getInstance().setmCalloVoiceData(new CalloVoiceData());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows whatever the caller has put in the
        // list.
        return mCalloVoiceData.size();
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder created for one
        // position is only rebound at that same position.
        return position;
    }

    public static class AnimalVoiceInfoHolder extends RecyclerView.ViewHolder {

        ImageView callo_like_icon, callo_locked_icon;
        ImageView callo_animal_voice_icon;
        TextView callo_like_data, callo_animal_voice_name;
        RelativeLayout voice_icon_layout;
        ImageView callo_voice_lock_icon, callo_voice_inactive_icon;
        LinearLayout callo_likes_layout;

        public AnimalVoiceInfoHolder(View itemView) {

            super(itemView);

            callo_like_icon = itemView.findViewById(R.id.callo_voice_like_icon);
            callo_like_data = itemView.findViewById(R.id.callo_likes_data);
            callo_animal_voice_name = itemView.findViewById(R.id.callo_animal_voice_name);
            callo_animal_voice_icon = itemView.findViewById(R.id.callo_animal_voice_icon);
            voice_icon_layout = itemView.findViewById(R.id.voice_icon_layout);
            callo_voice_lock_icon = itemView.findViewById(R.id.callo_voice_lock_icon);
            callo_voice_inactive_icon = itemView.findViewById(R.id.callo_voice_inactive_icon);
            callo_likes_layout = itemView.findViewById(R.id.callo_likes_layout);

            // The calibri typeface is applied once, when the holder is created, not on each bind.
            new CallOBaseUtils().setMagicCallTypeface("calibri", callo_animal_voice_name);
        }
    }
}
