/*
 * Shows a single-choice list of session users in a popup and tracks which one is selected. setData
 * stores the array and an initial index, either given directly or found by user id. The first call
 * creates the adapter, and later calls only refresh it. Row clicks and radio checks both move
 * mCurIndex and redraw the list. The ok and cancel buttons pass their clicks to the delegate
 * supplied by XmlPopup, and callers read the choice through getCurCheckedIndex or
 * getCurCheckedUserId.
 */
package io.rong.engine.oray.remotedesktop.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;

import io.rong.remotecontrol.R;

public class ConversationPopup extends XmlPopup {
	private ListView mListView;
	private ListAdapter mListAdapter;
	private UserItem[] mDataItems;
	private int mCurIndex;

	public ConversationPopup(Context context) {
		super(context, R.layout.remote_conversation);
	}

	@Override
	protected void onInitView(View rootView, View.OnClickListener delegate) {
		super.onInitView(rootView, delegate);

		// Runs from the Popup constructor, before this class's constructor body; mListView has no
		// field initializer, so the value set here is kept.
		mListView = (ListView) rootView.findViewById(R.id.remote_conversation_listview);

		View ok = rootView.findViewById(R.id.btn_ok);
		ok.setOnClickListener(delegate);
		View cancel = rootView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(delegate);
	}

	private void update(UserItem[] userItems, int curIndex) {
		mDataItems = userItems;
		mCurIndex = curIndex;
		if (mListAdapter == null) {
			mListAdapter = new ListAdapter();
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	public void setData(UserItem[] userItems, int atIndex) {
		update(userItems, atIndex);
	}

	public void setData(int userId, UserItem[] items) {
		// Falls back to index 0 when no item matches; for example, userId 7 with items of ids 3,
		// 7, 9 selects index 1.
		int curIndex = 0;
		int len = items.length;
		for (int i = 0; i < len; ++i) {
			if (userId == items[i].getUserid()) {
				curIndex = i;
				break;
			}
		}
		update(items, curIndex);
	}

	public int getCurCheckedIndex() {
		return mCurIndex;
	}

	public int getCurCheckedUserId() {
		// Returns 0 before any setData call; otherwise it reads the user id of the item at the
		// stored index.
		return (mDataItems == null) ? 0 : mDataItems[mCurIndex].getUserid();
	}

	private class ListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return mDataItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mDataItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.remote_desktop_conversation_item, parent, false);
			}
			UserItem userItem = (UserItem) getItem(position);
			// The label is chosen by user type (1 gives the first label, any other value the
			// second), followed by the user id.
			String title = ((1 == userItem.getUsertype()) ? "控制台" : "终端") + userItem.getUserid();
			TextView titleText = (TextView) convertView.findViewById(R.id.title1);
			titleText.setText(title);

			RadioButton ratio = (RadioButton) convertView.findViewById(R.id.radio1);
			// The listener is replaced before setChecked, so when a recycled row is checked or
			// unchecked, the listener left from its previous position cannot move the selection.
			ratio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked && mCurIndex != position) {
						mCurIndex = position;
						notifyDataSetChanged();
					}
				}

			});
			ratio.setChecked(position == mCurIndex);

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (mCurIndex != position) {
				mCurIndex = position;
				notifyDataSetChanged();
			}
		}
	}
}
