/*
 * Lists trick entries in a RecyclerView with name and image, using the same status strings: "0"
 * inactive, "2" locked, and only "1" selectable. A tap resets every selection held by
 * CallOUserManager to new empty objects and shows the trick's image in the caller's
 * selectedTricksIcon. It then stores the trick and passes it to the dashboard activity's
 * slideUpDown through ctx.
 */
package com.garbeza.mobicom.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Activities.NewMagicCallDashboardActivity;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.Model.CalloVoiceData;
import com.garbeza.mobicom.Model.CalloVoiceIntroData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;

import java.util.ArrayList;

public class RecyclerTricksAdapter  extends
        RecyclerView.Adapter<RecyclerTricksAdapter.RecyclerTricksInfoHolder> {
  private static final String TAG = "RecyclerTricksAdapter::";
  Context ctx;
  String packageName;
  /**
   * An ImageView supplied by the caller and outside the list rows, which every trick tap updates
   * to show the chosen trick.
   */
  ImageView selectedTricksIcon;
  ArrayList<CalloTricksData> mCalloTricksData;
  CallOBaseUtils callOBaseUtils;

  public static class RecyclerTricksInfoHolder extends RecyclerView.ViewHolder {

    ImageView callo_tricks_icon;
    ImageView callo_trick_lock_icon;
    ImageView callo_trick_inactive_icon;
    TextView callo_tricks_name;

    public RecyclerTricksInfoHolder(View itemView) {
      super(itemView);
      callo_tricks_icon = itemView.findViewById(R.id.callo_tricks_icon);
      callo_trick_lock_icon = itemView.findViewById(R.id.callo_trick_lock_icon);
      callo_trick_inactive_icon = itemView.findViewById(R.id.callo_trick_inactive_icon);
      callo_tricks_name = itemView.findViewById(R.id.callo_tricks_name);
    }
  }

  public RecyclerTricksAdapter(Context ctx,ArrayList<CalloTricksData> mCalloTricksData,ImageView selectedTricksIcon) {
    this.ctx = ctx;
    this.packageName = ctx.getPackageName();
    this.selectedTricksIcon = selectedTricksIcon;
    this.mCalloTricksData = mCalloTricksData;
    callOBaseUtils   = new CallOBaseUtils();
  }
  @Override
  public RecyclerTricksInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new RecyclerTricksInfoHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.callo_tricks_adapter_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerTricksInfoHolder holder, final int position) {
    Log.e("position >>>> ", ""+position);

    if(mCalloTricksData != null) {
      // The position is used directly as a list index; a null entry leaves the row unbound.
      CalloTricksData calloTricksData = mCalloTricksData.get(position);
      if(calloTricksData != null) {
        holder.callo_tricks_name.setText(calloTricksData.getTrick_name());

        // Inactive and locked entries are dimmed and lose their listener. The status must be
        // non-null because it is compared as an exact string.
        if (calloTricksData.getTrick_status().contentEquals("0")) {
          // palTheme
          holder.callo_trick_inactive_icon.setVisibility(View.VISIBLE);
          holder.callo_tricks_name.setAlpha(0.4f);
          holder.callo_tricks_icon.setOnClickListener(null);

        } else if (calloTricksData.getTrick_status().contentEquals("2")) {
          // lock
          holder.callo_trick_lock_icon.setVisibility(View.VISIBLE);
          holder.callo_tricks_name.setAlpha(0.4f);
          holder.callo_tricks_icon.setOnClickListener(null);
        }

        // A separate check, so only an exact "1" attaches a listener. Any status other than "0",
        // "1" or "2" gets neither a marker nor a listener.
        if (calloTricksData.getTrick_status().contentEquals("1")) {
          // set click listener
          setOnClickListener(holder.callo_tricks_icon, position);
        }


        String imageUrl = calloTricksData.getTrick_image_url();

        // With a null or empty URL, no load is started and the icon keeps whatever drawable it
        // already has.
        if(imageUrl != null && !imageUrl.isEmpty()) {
          Log.e("position >>>> ", position + " start imageUrl " + imageUrl);
          PicassoTrustAll.getInstance(ctx).load(imageUrl)
                  .placeholder(R.drawable.image_default_profile)
                  .into(holder.callo_tricks_icon);
          Log.e("position >>>> ", position + " stop imageUrl " + imageUrl);
        }

      }
    }

    Log.e("position >>>> end ", ""+position);

  }


  /**
   * Replaces the voice, ambiance, intro and trick selections with new instances rather than null,
   * so later readers of CallOUserManager get non-null objects.
   */
  public void clearAllSelections (){

    Log.e(TAG,"Clear All sel 2");

    CallOUserManager.getInstance().setmCalloVoiceData(new CalloVoiceData());
    CallOUserManager.getInstance().setmCalloAmbianceSoundData(new CalloAmbianceSoundData());
    CallOUserManager.getInstance().setmCalloVoiceIntroData(new CalloVoiceIntroData());
    CallOUserManager.getInstance().setmCalloTrickData(new CalloTricksData());

  }

  private void setOnClickListener(final ImageView icon_img, final int position) {
    icon_img.setOnClickListener(v -> {

      clearAllSelections();

      if(mCalloTricksData != null) {
        String imageUrl = mCalloTricksData.get(position).getTrick_image_url();
        // Falls back to the default profile drawable when the trick has no image URL.
        if (imageUrl != null && !imageUrl.isEmpty()) {
          PicassoTrustAll.getInstance(ctx).load(mCalloTricksData.get(position).getTrick_image_url())
                  .placeholder(R.drawable.image_default_profile)
                  .into(selectedTricksIcon);
        } else {
          PicassoTrustAll.getInstance(ctx).load(R.drawable.image_default_profile).into(selectedTricksIcon);
        }
        // Copies the tapped row icon's current drawable into the shared icon at once.
        selectedTricksIcon.setImageDrawable(icon_img.getDrawable());
        manageIconState(position, icon_img, mCalloTricksData.get(position));
      }
    });
  }


  /**
   * Animates the tapped icon, stores the trick, and refetches the item at pos for slideUpDown. ctx
   * must be a NewMagicCallDashboardActivity because of the cast.
   */
  public void manageIconState(int pos, ImageView icon_img, CalloTricksData mCalloTricksData) {
    CallOBaseUtils mCallOBaseUtil = new CallOBaseUtils();
    mCallOBaseUtil.animateIcon(icon_img, ctx);
    CallOUserManager.getInstance().setmCalloTrickData(mCalloTricksData);
    ((NewMagicCallDashboardActivity)ctx).slideUpDown(this.mCalloTricksData.get(pos));

  }

  @Override public int getItemCount() {
    // Expects the list to be non-null, since size is read directly.
    return mCalloTricksData.size();
  }

  /**
   * Each position gets its own view type, so a holder is only reused for the same position.
   */
  @Override public int getItemViewType(int position) {
    return position;
  }


}
