/*
 * Hosts the two tabs for an unfinished item: detail and handling. onCreate sets the title bar and
 * then builds the TabHost, adding one custom indicator per tab whose content is a view already
 * inside the layout. Each tab's fragment reads the item ID from this activity's intent itself.
 */
package com.garbeno.yiapp.zfrx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garbeno.yiapp.R;

public class NotTransferredMeunActivity extends FragmentActivity {
     TabHost tabHost;
    private String ID; //从调用界面里传递过来的事项ID

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zfrx_notransferredmeun);

		/*以下接受传输过来的参数*/
        Intent intent = getIntent();
        // Reading ID here fails at startup if the caller passed no extras; the fragments read the
        // same extra again through getActivity().getIntent().
        ID = intent.getExtras().getString("ID");

        initTopNav();
        initTabWidget();
    }

    /*标签切换控件附加方法*/
    private void initTabWidget()
    {
        tabHost = (TabHost)findViewById(R.id.notTransferredTabhost);

        // Must run before any addTab call, because this TabHost comes from the layout rather than
        // from a TabActivity.
        tabHost.setup();
        /*设置TABHOST标签栏的图标和标题*/
        setIndicator(-1, 0, "事项详情", R.id.tab1);
        // Tabs get the tags "0" and "1" in the order they are added, so the detail tab is shown
        // first.
        setIndicator(-1, 1, " 办 理 ", R.id.tab2);
    }

    /*自定义标签页方法*/
    private void setIndicator(int textStirng, int Tag, String title, int contentID)
    {
        // Each call inflates a new indicator view, so every tab has its own icon and title views.
        View view = LayoutInflater.from(this).inflate(R.layout.oa_bar_tab_widget, null);

        ((ImageView) view.findViewById(R.id.bar_iv)).setImageResource(textStirng);
        ((TextView) view.findViewById(R.id.bar_tv)).setText(title);

        String _tag = String.valueOf(Tag);

        // The content is an existing view ID inside the TabHost layout, so the tab only toggles
        // that view's visibility.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(_tag).setIndicator(view).setContent(contentID);
        tabHost.addTab(tabSpec);
    }

    /*初始化标题及返回按钮*/
    private void initTopNav() {
        TextView top_title = (TextView) this.findViewById(R.id.top_title);
        top_title.setText("部门办理");

        ImageButton backBtn = (ImageButton) this.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotTransferredMeunActivity.this.finish();
            }
        });

        ImageButton top_nav_ib_refresh = (ImageButton) this.findViewById(R.id.top_nav_ib_refresh);
        top_nav_ib_refresh.setVisibility(View.GONE);
    }
}
