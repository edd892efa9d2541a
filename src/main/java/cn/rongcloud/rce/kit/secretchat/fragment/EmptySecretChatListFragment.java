/*
 * Shows the screen for an empty secret chat list: it inflates a layout whose start button opens
 * CreateSecretChatActivity from the hosting activity.
 */
package cn.rongcloud.rce.kit.secretchat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.secretchat.activity.CreateSecretChatActivity;

/**
 * Fragment for no secretchat.
 */
public class EmptySecretChatListFragment extends Fragment {

    private Button mStartChatBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_secret_chat_fragment_empty_chat_list, container, false);
        mStartChatBtn = view.findViewById(R.id.start_secret_chat);
        // The listener field is assigned when the fragment is constructed, before onCreateView
        // runs, so it is non-null here.
        mStartChatBtn.setOnClickListener(mStartChatListener);
        return view;
    }

    private View.OnClickListener mStartChatListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), CreateSecretChatActivity.class));
        }
    };
}
