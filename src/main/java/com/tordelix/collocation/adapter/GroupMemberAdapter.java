/*
 * Lays out a group's members as a grid of avatar cells, optionally preceded by a header and a
 * footer cell that show fixed icons instead of users. Positions run header first at 0, then the
 * footer, then the members, so getMember, getItemId and itemClickListener all subtract one for
 * each extra cell present. getView rebinds every recycled cell fully, because one view may serve
 * the header, the footer or a member in turn. Avatar and delete clicks go through
 * itemClickListener to the OnMemberListener, which must be set before cells are first inflated.
 */
package com.tordelix.collocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private List<User> members;

    private int avatarSize;

	/**
	 * Both the header and the footer are present unless switched off; the adapter must be
	 * refreshed after changing either.
	 */
	boolean hasHeader = true;

	boolean hasFooter = true;

	/**
	 * Delete buttons show only while this is true, and never on the signed-in user's own cell.
	 */
	private boolean editable = false; // 编辑成员列表标志

	/**
	 * Position arguments are member indexes, already shifted past the header and footer.
	 */
	public interface OnMemberListener {
		void onHeaderClick();

		void onAvatarClick(int position);

		void onDeleteClick(int position);

		void onFooterClick();
	}

	OnMemberListener memberListener;

	public void setMemberListener(OnMemberListener listener) {
		memberListener = listener;
	}

	public GroupMemberAdapter(List<User> members) {
		this.members = members;
	}

    /**
     * Example: with header and footer, position 2 is members[0] and position 4 is members[2];
     * without a header, position 1 is members[0].
     */
    public User getMember(final int position) {
        int pos = position;

        if (hasHeader) {
			pos--;
		}
		if (hasFooter) {
			pos--;
		}
		return members.get(pos);
	}

    public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getCount() {
		// Member count plus one for each of the header and footer, e.g. 3 members with both give 5
		// cells.
		int count = members.size();
        if (hasHeader) count++;
        if (hasFooter) count++;
		return count;
	}

	@Override
	public Object getItem(final int position) {
        return getMember(position);
	}

	/**
	 * Same shift as getMember, so member cells get ids from 0 in list order.
	 */
	@Override
	public long getItemId(final int position) {
		int pos = position;

		if (hasHeader) {
			pos--;
		}

		if (hasFooter) {
			pos--;
		}

		return pos;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder vh = null;
		View v;
		if (convertView == null) {
			Context context = parent.getContext();
			v = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
			vh = new ViewHolder();
			vh.content = v.findViewById(R.id.vMemberContent);
			vh.avatar = (ImageView) v.findViewById(R.id.ivPhoto);
			vh.nickname = (TextView) v.findViewById(R.id.tvName);
			vh.deleteButton = (ImageView) v.findViewById(R.id.ivDelete);

			v.setTag(vh);

            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            final float padding2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
            final int padding = 0;
            // Example: a 1080-pixel screen at density 3 makes 16 dp 48 pixels, so 1080/5 - 48 =
            // 168 pixels; the integer division happens before the float subtraction.
            final int photoWidth = (int) ((dm.widthPixels - padding * 2) / 5 - padding2);

            ViewGroup.LayoutParams lp = vh.avatar.getLayoutParams();
            lp.width = photoWidth;
            lp.height = photoWidth;
            vh.avatar.setLayoutParams(lp);

            // The thumbnail size comes from a dimension resource and is separate from the
            // on-screen width just computed.
            avatarSize = context.getResources().getDimensionPixelSize(R.dimen.group_member_avatar);

            // Listeners are attached once per inflated cell, so without a member listener at that
            // moment the cell never gets them.
            if (memberListener != null) {
				vh.avatar.setOnClickListener(itemClickListener);
				vh.deleteButton.setOnClickListener(itemClickListener);
			}
		} else {
			v = convertView;
			vh = (ViewHolder) convertView.getTag();
		}
		// The raw adapter position is stored on every call; the click listener converts it to a
		// member index itself.
		vh.avatar.setTag(R.id.tag_position, position);
		vh.deleteButton.setTag(R.id.tag_position, position);

		if (hasHeader && position == 0) {
			// A transparent background undoes the background2 that a recycled member cell may
			// still carry.
			vh.avatar.setBackgroundColor(0x00000000);
			ThumbnailImageViewUtils.loadThumbnail(vh.avatar, "", avatarSize, 0, R.drawable.ic_tuansi);

			vh.nickname.setVisibility(View.INVISIBLE);
			vh.deleteButton.setVisibility(View.INVISIBLE);
		} else if ((hasHeader && hasFooter && position == 1)
				|| (!hasHeader && hasFooter && position == 0)) { // Footer
			// Footer case: position 1 when a header is present, position 0 without one.
			vh.avatar.setBackgroundColor(0x00000000);
            ThumbnailImageViewUtils.loadThumbnail(vh.avatar, "", avatarSize, 0, R.drawable.ic_add_people);

            vh.nickname.setVisibility(View.INVISIBLE);
			vh.deleteButton.setVisibility(View.INVISIBLE);
		} else { // Item
			vh.avatar.setBackgroundResource(R.drawable.background2);

            final User member = getMember(position);

            ThumbnailImageViewUtils.loadThumbnail(vh.avatar, member.getAvatar(), avatarSize, 0, R.drawable.default_avatar);

            vh.nickname.setText(member.getNickname());
			vh.nickname.setVisibility(View.VISIBLE);

			// The current user may be null, in which case no cell counts as the user's own.
			final User user = TordeLixApplication.getInstance().getCurrentUser();
			final boolean isSelf = user != null && TextUtils.equals(user.getUid(), member.getUid());

			if (!editable || isSelf) {
				vh.deleteButton.setVisibility(View.INVISIBLE);
			} else {
				vh.deleteButton.setVisibility(View.VISIBLE);
			}
		}

		return v;
	}

	private static class ViewHolder {
		View content;
		ImageView avatar;
		TextView nickname;
		ImageView deleteButton;
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Reads the position stored by getView; the cast unboxes it to int.
			int position = (Integer) v.getTag(R.id.tag_position);
			if (hasHeader && position == 0) {
				// Header and footer react only to their avatar; their delete buttons are
				// invisible.
				if (v.getId() == R.id.ivPhoto) {
					memberListener.onHeaderClick();
				}
			} else if ((hasHeader && hasFooter && position == 1) || (!hasHeader && hasFooter && position == 0)) {
				if (v.getId() == R.id.ivPhoto) {
					memberListener.onFooterClick();
				}
			} else {
				// Shifts past the extra cells to a member index, matching getMember.
				if (hasHeader) {
					position--;
				}
				if (hasFooter) {
					position--;
				}
				if (v.getId() == R.id.ivPhoto) {
					memberListener.onAvatarClick(position);
				} else if (v.getId() == R.id.ivDelete) {
					memberListener.onDeleteClick(position);
				}
			}
		}
	};

}
