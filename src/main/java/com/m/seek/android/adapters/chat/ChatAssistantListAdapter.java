/*
 * Builds each grid cell in code (Cell) and picks its look and tap behaviour from the uid string.
 * Only mMode changes after construction. The remove placeholder flips it and redraws, so every
 * assistant cell gains or loses its delete badge. Requests go out through the context cast to
 * UserDbListener.
 */
package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.presenter.UserDbListener;

import java.util.List;

/**
 * A group's assistants in the management grid. Besides the assistants the list holds two
 * placeholders: uid -1 (add: asks the screen to open the assistant picker) and uid -2 (remove:
 * switches to delete mode, where tapping an assistant asks the screen to delete it). The screen,
 * a UserDbListener, does the requests.
 */
public class ChatAssistantListAdapter extends BaseAdapter {
    /**
     * Only this mode value shows delete badges. Any other value, such as "show", only lists the
     * assistants.
     */
    private static final String MODE_DELETE = "delete";

    private final Context mContext;
    private final List<UserDBBean> mUsers;
    /**
     * The remove placeholder flips this value on each tap.
     */
    private String mMode;

    /**
     * @param mode "show" to list the assistants
     */
    public ChatAssistantListAdapter(Context context, List<UserDBBean> users, String mode, int roomId, int masterUid) {
        mContext = context;
        mUsers = users;
        mMode = mode;
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast to Cell because the grid only recycles cells that this adapter made.
        Cell cell = convertView == null ? new Cell(mContext) : (Cell) convertView;
        final UserDBBean user = mUsers.get(position);
        String uid = user.getUid();
        // The badge is hidden first because a recycled cell may have shown it for another user.
        cell.delete.setVisibility(View.GONE);
        if ("-1".equals(uid)) {
            Glide.with(mContext).load(android.R.drawable.ic_input_add).into(cell.avatar);
            cell.name.setText("");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap calls the listener's deleteUsers with null.
                    listener().deleteUsers(null);
                }
            });
        } else if ("-2".equals(uid)) {
            Glide.with(mContext).load(android.R.drawable.ic_delete).into(cell.avatar);
            cell.name.setText("");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "show" becomes "delete" and "delete" becomes "show". The redraw then rebinds
                    // every cell under the new mode.
                    mMode = MODE_DELETE.equals(mMode) ? "show" : MODE_DELETE;
                    notifyDataSetChanged();
                }
            });
        } else {
            Glide.with(mContext).load(user.getAvatar()).into(cell.avatar);
            cell.name.setText(TextUtils.isEmpty(user.getRemark()) ? user.getUname() : user.getRemark());
            // The mode is captured when the cell is bound. It stays current because every flip
            // redraws the grid.
            final boolean deleting = MODE_DELETE.equals(mMode);
            cell.delete.setVisibility(deleting ? View.VISIBLE : View.GONE);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside delete mode, a tap on an assistant does nothing.
                    if (deleting) {
                        listener().deleteUser(user);
                    }
                }
            });
        }
        return cell;
    }

    private UserDbListener listener() {
        // The context must implement UserDbListener. Otherwise the cast fails with
        // ClassCastException at the first tap, not at construction.
        return (UserDbListener) mContext;
    }

    private static class Cell extends LinearLayout {
        final ImageView avatar;
        final ImageView delete;
        final TextView name;

        Cell(Context context) {
            super(context);
            // Converts 48 dp to pixels. For example, at density 2 this gives a 96 px avatar and a
            // 32 px delete badge.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout frame = new FrameLayout(context);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(avatar, new FrameLayout.LayoutParams(size, size));
            delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_delete);
            // The badge is one third of the avatar's size and sits on its top end corner.
            frame.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
            addView(frame);
            name = new TextView(context);
            name.setSingleLine(true);
            addView(name);
        }
    }
}
