/*
 * Shows up to three OKR text fields for one user, fills them from the server and, in edit mode,
 * sends the non-empty ones back. newInstance stores the user id and the edit flag in the arguments
 * bundle, onCreate reads them back, and onViewCreated binds the views, sets up edit or read-only
 * mode and then starts the load. A failed load closes the hosting activity, and so does a save,
 * whether it succeeds or fails.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.OKRBean;
import cn.rongcloud.rce.lib.model.OKRSetBean;

import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class IflytekOKRFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; changing only one side loses the value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String userId;
    /**
     * True when the fields can be edited and saved; stays false when no arguments are present.
     */
    private boolean isSet;

    EditText okr1, okr2, okr3;
    TextView tipsOkr;
    Button confirmBtn;

    public IflytekOKRFragment() {
    }

    /**
     * param2 must not be null, because putBoolean takes a primitive and unboxes it.
     */
    public static IflytekOKRFragment newInstance(String param1, Boolean param2) {
        IflytekOKRFragment fragment = new IflytekOKRFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            isSet = getArguments().getBoolean(ARG_PARAM2, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.rce_iflytek_okr_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okr1 = view.findViewById(R.id.edit_okr1);
        okr2 = view.findViewById(R.id.edit_okr2);
        okr3 = view.findViewById(R.id.edit_okr3);
        tipsOkr = view.findViewById(R.id.tips_okr);
        confirmBtn = view.findViewById(R.id.confirmButton);
        // In edit mode the hint and button are shown, and the button saves the current field text;
        // otherwise both are hidden and the fields are disabled, so the loaded values can only be
        // read.
        if (isSet) {
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(v -> {
                        setOkr(userId, okr1.getText().toString(), okr2.getText().toString(), okr3.getText().toString());
                    }
            );
            tipsOkr.setVisibility(View.VISIBLE);
        } else {
            confirmBtn.setVisibility(View.GONE);
            tipsOkr.setVisibility(View.GONE);
            okr1.setEnabled(false);
            okr2.setEnabled(false);
            okr3.setEnabled(false);
        }
        // The load runs in both modes, so in edit mode the fields start with the stored values and
        // a save sends those back unless the user changes them.
        getOKR(userId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void getOKR(String userId) {
        UserTask.getInstance().getOKRFromServer(userId, new SimpleResultCallback<List<OKRBean>>() {
            @Override
            public void onSuccessOnUiThread(List<OKRBean> okrBeans) {
                EditText[] okrs = new EditText[]{okr1, okr2, okr3};
                if (okrBeans != null) {
                    // Entry i goes into field i, so the server order decides which field shows
                    // which OKR; a null list leaves the fields unchanged.
                    for (int i = 0; i < okrBeans.size(); i++) {
                        okrs[i].setText(okrBeans.get(i).getOkr());
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                // A failed load closes the activity instead of showing empty fields; the null
                // check covers a fragment that is no longer attached.
                super.onFailOnUiThread(error);
                KLog.i(error);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Empty strings are dropped, so filling only the first and third field sends a two-element
     * list, and leaving all three empty sends an empty list. The list is wrapped with the user id,
     * serialized with Gson and passed on as a JSON string.
     */
    public void setOkr(String userId, String okr1, String okr2, String okr3) {
        List<OKRSetBean.OKR> okrs = new ArrayList<>();
        if (!TextUtils.isEmpty(okr1)) {
            okrs.add(new OKRSetBean.OKR(okr1));
        }
        if (!TextUtils.isEmpty(okr2)) {
            okrs.add(new OKRSetBean.OKR(okr2));
        }
        if (!TextUtils.isEmpty(okr3)) {
            okrs.add(new OKRSetBean.OKR(okr3));
        }
        OKRSetBean bean = new OKRSetBean(userId, okrs);
        String json = new Gson().toJson(bean);
        UserTask.getInstance().setOKR(userId, json, new SimpleResultCallback<String>() {
            // The result is only logged here before the activity closes.
            @Override
            public void onSuccessOnUiThread(String result) {
                KLog.i(result);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode error) {
                super.onFailOnUiThread(error);
                KLog.i(error);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

    }
}
