package cn.rongcloud.rce.kit.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.kit.R;

/**
 * Base of the kit's screens: a title bar above the content. setContentView puts the subclass's
 * layout under the bar; onCreateActionBar lets the subclass change the bar (title, option
 * button, or a layout of its own); back and option taps go to onBackClick and onOptionClick.
 */
public class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();

    protected ActionBar actionBar;
    private LinearLayout rootView;
    private FrameLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.rce_activity_base);
        rootView = (LinearLayout) findViewById(R.id.rce_base_root);
        contentView = (FrameLayout) findViewById(R.id.rce_base_content);
        actionBar = new ActionBar((FrameLayout) findViewById(R.id.rce_base_action_bar));
        onCreateActionBar(actionBar);
    }

    /** Subclasses change the title bar here; it is called once from onCreate. */
    public void onCreateActionBar(ActionBar actionBar) {
    }

    /** The title bar's back button; finishes the screen unless overridden. */
    public void onBackClick() {
        finish();
    }

    /** The title bar's option button. */
    public void onOptionClick() {
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentView, true);
    }

    @Override
    public void setContentView(View view) {
        contentView.removeAllViews();
        contentView.addView(view);
    }

    public class ActionBar {
        private final FrameLayout container;
        private View barView;
        private ImageButton backButton;
        private ImageButton optionButton;
        private TextView titleView;
        private TextView middleTitleView;

        ActionBar(FrameLayout container) {
            this.container = container;
            barView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.rce_actionbar_base, container, false);
            container.addView(barView);
            backButton = (ImageButton) barView.findViewById(R.id.rce_actionbar_back);
            optionButton = (ImageButton) barView.findViewById(R.id.rce_actionbar_option);
            titleView = (TextView) barView.findViewById(R.id.rce_actionbar_title);
            middleTitleView = (TextView) barView.findViewById(R.id.rce_actionbar_middle_title);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick();
                }
            });
        }

        /** Replaces the default bar by the given layout and returns its root view. */
        public View setActionBar(int layoutId) {
            container.removeAllViews();
            barView = LayoutInflater.from(BaseActivity.this).inflate(layoutId, container, false);
            container.addView(barView);
            return barView;
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setTitle(int titleId) {
            titleView.setText(titleId);
        }

        public void setMiddleTitle(String title) {
            middleTitleView.setText(title);
            middleTitleView.setVisibility(View.VISIBLE);
        }

        public void setOptionVisible(int visibility) {
            optionButton.setVisibility(visibility);
        }

        public void setOptionDrawable(Drawable drawable) {
            optionButton.setImageDrawable(drawable);
        }

        public void setBackDrawable(Drawable drawable) {
            backButton.setImageDrawable(drawable);
        }

        public void setActionBarVisibility(int visibility) {
            container.setVisibility(visibility);
        }

        public void setBackgroundColor(int color) {
            barView.setBackgroundColor(color);
        }
    }
}
