/*
 * Binds a list of MovementEntity rows to item_movement_hot views showing a poster image, title,
 * start time, type, participant count and status badge. The list reference is held directly, so
 * addMoreItem changes the caller's list, while refreshData and addNewItem swap in another list;
 * none of them notify, so callers must call notifyDataSetChanged. A row tap records its position
 * in UserCollectMovementActivity.pos, tells the optional listener, then opens
 * MovementDetailActivity with the activity id, casting the context to Activity for the slide
 * transition.
 */
package com.belnevia.smcp.activity.movement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.usercenter.UserCollectMovementActivity;

import java.util.List;

public class MovementHotAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<MovementEntity> all;
    private Context context;
    public OnMovementItemClickListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MovementHotAdapter(Context _context, List<MovementEntity> all, ImageLoader imageLoader, DisplayImageOptions options) {
    	mInflater = LayoutInflater.from(_context);
        this.all = all;
        this.context = _context;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Appends the items in order; a null or empty list is ignored.
     */
    public void addMoreItem(List<MovementEntity> alls) {

        if (null != alls) {
            int size = alls.size();

            if (size <= 0) {
                return;
            }

            for (int i = 0; i < size; i++) {
                this.all.add((alls.get(i)));
            }
        }
    }

    /**
     * Prepends the new items: the current rows are copied onto the end of newItem, which then
     * becomes the list; for example current [A, B] and new [C] give [C, A, B]. newItem itself is
     * changed.
     */
    public void addNewItem(List<MovementEntity> newItem) {

        if (null != all) {
            int size = all.size();
            for (int i = 0; i < size; i++) {
                newItem.add(all.get(i));
            }
        }
        all = newItem;
    }

    /**
     * Replaces the list reference only.
     */
    public void refreshData(List<MovementEntity> newItem) {
        all = newItem;
    }

    @Override
    public int getCount() {

        // Null-safe, unlike getItem and getView, which index the list directly.
        return null != all ? all.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return all.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public String getIdActivity(int position) {
        return all.get(position).getIdActivity();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView holder;

        // Each row is inflated once and its child views are kept in a MyView tag, which recycled
        // rows reuse.
        if (convertView == null) {
            holder = new MyView();
            convertView = mInflater.inflate(R.layout.item_movement_hot, null);

            holder.movementPhoto = (ImageView)convertView.findViewById(R.id.item_movement_hot_img);
            holder.movementLog = (ImageView)convertView.findViewById(R.id.log);
            holder.movementTitle = (TextView)convertView.findViewById(R.id.item_movement_hot_title);
            holder.movementAddress = (TextView)convertView.findViewById(R.id.item_movement_hot_address);
            holder.movementType = (TextView)convertView.findViewById(R.id.item_movement_hot_type);
            holder.movementNumMember = (TextView)convertView.findViewById(R.id.item_movement_hot_num_members);
            holder.movementState = (ImageView)convertView.findViewById(R.id.item_user_movement_state);
            holder.itemBg = (RelativeLayout)convertView.findViewById(R.id.item_movement_hot_linear);
            convertView.setTag(holder);
        } else {
            holder = (MyView)convertView.getTag();
        }

        // An empty poster address shows the default drawable directly instead of going through the
        // loader, so a recycled row's old image is replaced either way.
        if (all.get(position).getImagePoster().length() > 0) {
            imageLoader.displayImage(all.get(position).getImagePoster(), holder.movementPhoto, R.drawable.activity_ic_defaultavatar_list_100, options);
        } else {
            holder.movementPhoto.setImageResource(R.drawable.activity_ic_defaultavatar_list_100);
        }

        holder.movementTitle.setText(all.get(position).getTitleActivity());
        // The address text is filled with the formatted start time.
        String address = String
                .format(context.getResources().getString(R.string.movement_address), all
                        .get(position).getTimeBeginShow());
        holder.movementAddress.setText(address);
        // The type and participant strings go through Html.fromHtml, so their resource formats may
        // carry markup.
        Spanned fromHtml = Html.fromHtml(String.format(context.getResources().getString(
                R.string.movement_activity_type), all.get(position)
                .getNameActivitytype()));
        holder.movementType.setText(fromHtml);
        Spanned fromHtml2 = Html.fromHtml(String.format(context.getResources().getString(
                R.string.list_activity_num_member), all.get(position)
                .getNumParticipant()));
        holder.movementNumMember.setText(fromHtml2);

        String state = all.get(position).getState();
        String stateActivity = all.get(position).getStatActivity();
        // Badge choice: statActivity "0" picks by state ("1" doing, "2" done, "0" beginning), and
        // statActivity "1" shows the no-list badge. Any other combination sets no image, so a
        // recycled row keeps the badge of the item it showed before.
        if (("0").equals(stateActivity)) {
            if (("1").equals(state)) {
                holder.movementState.setImageResource(R.drawable.user_subscript_doing);
            } else if (("2").equals(state)) {
                holder.movementState.setImageResource(R.drawable.user_subscript_done);
            } else if (("0").equals(state)) {
                holder.movementState.setImageResource(R.drawable.user_subscript_begining);
            }
        } else if (("1").equals(stateActivity)) {
            holder.movementState.setImageResource(R.drawable.user_subscript_no_list);
        }

        // Set again on every bind so the captured position matches the row now shown.
        holder.itemBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// Written to a static field on UserCollectMovementActivity before anything else
            	// happens in the tap.
            	UserCollectMovementActivity.pos = position;
            	
                String idActivity = getIdActivity(position);
                // The listener is optional; without it the detail screen still opens.
                if (listener != null) {
                    listener.onClick(idActivity);
                }
                Intent intent = new Intent(MovementHotAdapter.this.context, MovementDetailActivity.class);
                intent.putExtra("idActivity", idActivity);
                context.startActivity(intent);
                ((Activity)MovementHotAdapter.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        getCount();
        return convertView;
    }

    /**
     * Holder for one row's child views, stored as that row's tag.
     */
    static class MyView {

        TextView movementTitle;
        ImageView movementPhoto;
        TextView movementAddress;
        TextView movementType;
        TextView movementNumMember;
        ImageView movementLog;
        private ImageView movementState;
        RelativeLayout itemBg;
    }

    public void setOnClickListener(OnMovementItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the tapped activity id before the detail screen starts.
     */
    public static interface OnMovementItemClickListener {

        public void onClick(String movementId);
    }
}
