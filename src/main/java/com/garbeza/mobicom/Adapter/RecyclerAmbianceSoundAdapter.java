/*
 * Binds ambiance sound entries into a RecyclerView, showing each name and image and marking
 * entries by a status string: "0" inactive, "2" locked, anything else selectable. The current
 * choice lives in the CallOUserManager singleton. Binding compares each item's uid against it to
 * record selectedPos. Tapping a selectable icon clears the stored voice, stores this sound, and
 * hands it to NewMagicCallDashboardActivity's instance.
 */
package com.garbeza.mobicom.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Activities.NewMagicCallDashboardActivity;
import com.garbeza.mobicom.Helper.CallOFileManager;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CalloApp;

import java.util.ArrayList;

public class RecyclerAmbianceSoundAdapter  extends
        RecyclerView.Adapter<RecyclerAmbianceSoundAdapter.AmbianceSoundInfoHolder> {
  private static final String TAG = "RecyclerAmbianceSoundAdapter";
  Context ctx;
  int layout;
  String packageName;
  CallOFileManager callOFileManager;
  ArrayList<CalloAmbianceSoundData> mCalloAmbienceData;
  Handler handler;
  /**
   * Position whose uid matched the stored selection during binding. It keeps the default 0 until a
   * match is bound and is only updated when such an item is bound.
   */
  int selectedPos;
  View dashboard_layout;

  public static class AmbianceSoundInfoHolder extends RecyclerView.ViewHolder {

    ImageView callo_ambiance_sound_icon;
    ImageView callo_voice_lock_icon;
    ImageView callo_bg_inactive_icon;
    ImageView callo_like_icon;
    TextView   callo_ambiance_sound_name;
    TextView  callo_like_data;
    LinearLayout callo_likes_layout;


    public AmbianceSoundInfoHolder(View itemView) {
      super( itemView);

      callo_like_icon = itemView.findViewById(R.id.callo_sound_like_icon);
      callo_like_data = itemView.findViewById(R.id.callo_sound_likes_data);
      callo_ambiance_sound_name = itemView.findViewById(R.id.callo_ambiance_sound_name);
      callo_ambiance_sound_icon = itemView.findViewById(R.id.callo_ambiance_sound_icon);
      callo_voice_lock_icon = itemView.findViewById(R.id.callo_voice_lock_icon);
      callo_bg_inactive_icon = itemView.findViewById(R.id.callo_bgvoice_inactive_icon);
      callo_likes_layout = itemView.findViewById(R.id.callo_ambiance_likes_layout);
      new CallOBaseUtils().setMagicCallTypeface("calibri", callo_ambiance_sound_name);
    }
  }


  /**
   * The layout id passed here is used for every row in onCreateViewHolder.
   */
  public RecyclerAmbianceSoundAdapter(Context ctx, int list_item_ambianceSound,ArrayList<CalloAmbianceSoundData> mCalloAmbienceData) {
    this.ctx = ctx;
    this.packageName = ctx.getPackageName();
    this.mCalloAmbienceData = mCalloAmbienceData;
    this.layout = list_item_ambianceSound;
    this.dashboard_layout = View.inflate(this.ctx, list_item_ambianceSound, null);
    callOFileManager = new CallOFileManager();
    handler = new Handler();
  }

  public void setSelected(int pos) {
    this.selectedPos = pos;
  }

  @Override
  public AmbianceSoundInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(layout, parent, false);
    return new AmbianceSoundInfoHolder(itemView);
  }

  @Override
  public void onBindViewHolder(AmbianceSoundInfoHolder holder,  final int position) {

    // The list must be non-null at this point; a null entry skips all binding for that row.
    if(mCalloAmbienceData.get(position) != null) {

      CalloAmbianceSoundData mCalloAmbianceSoundData = mCalloAmbienceData.get(position);
      CalloAmbianceSoundData mCallouserMangerCalloAmbianceSoundData = CallOUserManager.getInstance().getmCalloAmbianceSoundData();

      // Uids are compared case-insensitively, and only when both data objects and both uids are
      // non-null.
      if((null != mCalloAmbianceSoundData) && (null != mCallouserMangerCalloAmbianceSoundData)) {
        if((null != mCalloAmbianceSoundData.getAmbianceSound_uid()) && (null != mCallouserMangerCalloAmbianceSoundData.getAmbianceSound_uid())) {
          if (mCalloAmbianceSoundData.getAmbianceSound_uid().equalsIgnoreCase(mCallouserMangerCalloAmbianceSoundData.getAmbianceSound_uid())) {
            setSelected(position);
          }
        }
      }

      holder.callo_ambiance_sound_name.setText(mCalloAmbianceSoundData.getAmbianceSound_name());

      // The status must be non-null and is matched as an exact string. Inactive and locked entries
      // lose any listener and are dimmed, so only other statuses can be chosen.
      if (mCalloAmbianceSoundData.getAmbianceSound_status().contentEquals("0")) {
        // palTheme
        holder.callo_bg_inactive_icon.setVisibility(View.VISIBLE);
        holder.callo_ambiance_sound_name.setAlpha(0.4f);
        holder.callo_ambiance_sound_icon.setOnClickListener(null);
      }

      else if (mCalloAmbianceSoundData.getAmbianceSound_status().contentEquals("2")) {
        // lock
        holder.callo_voice_lock_icon.setVisibility(View.VISIBLE);
        holder.callo_ambiance_sound_name.setAlpha(0.4f);
        holder.callo_ambiance_sound_icon.setOnClickListener(null);
      }

      else {
        // set click listener
        setOnClickListener(holder.callo_ambiance_sound_icon,position );
      }

      // The placeholder shows until the image loads, and it stays if the load does not complete.
      PicassoTrustAll.getInstance(ctx).load(mCalloAmbianceSoundData. getAmbianceSound_image_url() )
              .placeholder(R.drawable.image_default_profile)
              .into(holder.callo_ambiance_sound_icon);

    }

  }

  /**
   * Captures the bound position, so the click reads whatever item sits at that index in the list
   * when the tap happens.
   */
  private void setOnClickListener(final ImageView icon_img, final int position) {
    icon_img.setOnClickListener(v -> {
      if(mCalloAmbienceData != null) {
        // The voice selection is cleared and the ambiance selection is replaced, so a tap here
        // leaves a background sound as the stored choice.
        CallOUserManager.getInstance().setmCalloVoiceData(null);
        CallOUserManager.getInstance().setmCalloAmbianceSoundData(null);
        CallOUserManager.getInstance().setmCalloAmbianceSoundData(mCalloAmbienceData.get(position));

        // Requires getInstance to return a live dashboard activity at tap time; the item and its
        // position are passed on.
        NewMagicCallDashboardActivity.getInstance().backgroundCallerCalled(mCalloAmbienceData.get(position),position);
      }
    });
  }


  /**
   * Animates the icon, stores the sound as the current selection, and logs an analytics event
   * named from the sound name plus " Background_Selected". ctx must be a
   * NewMagicCallDashboardActivity, since it is cast to call checkReadContactsPermission.
   */
  public void manageIconState(ImageView icon_img, CalloAmbianceSoundData mCalloAmbianceSoundData) {
    CallOBaseUtils mCallOBaseUtil = new CallOBaseUtils();
    mCallOBaseUtil.animateIcon(icon_img, ctx);
    CallOUserManager.getInstance().setmCalloAmbianceSoundData(mCalloAmbianceSoundData);
    CalloApp.getFirebaseAnalytics().logEvent(mCalloAmbianceSoundData.getAmbianceSound_name()+" Background_Selected", null);
    ((NewMagicCallDashboardActivity)ctx).checkReadContactsPermission();
  }

  @Override public int getItemCount() {
    // A null list reports zero items instead of throwing.
    if(mCalloAmbienceData != null) {
      return mCalloAmbienceData.size();
    }
    return  0;
  }

  /**
   * Returning the position makes every row its own view type, so RecyclerView only reuses a holder
   * for the same position.
   */
  @Override public int getItemViewType(int position) {
    return position;
  }


}
