/*
 * Shows one user's orders as a list whose rows expand and collapse, with a reload button when the
 * fetch fails. onCreateView reads the user, appid, appkey and Multiple values from a Bundle and
 * sends a Track_order request with "1" as its fourth argument, naming successHandler as the
 * callback, and then binds the views in init. successHandler reacts to two message codes. On what
 * 0 it shows an error and the reload button. On what 6 it parses the XML reply with Tool.xmlparser
 * and hands the items to loadPage. The reload button repeats the same request.
 */
package com.cyravan.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravan.activity.Adapter_list;
import com.cyravan.app.Tool;
import com.cyravan.common.Item;
import com.cyravan.net.NetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 成功订单
 *
 */
public class SuccessFragment extends Fragment implements View.OnClickListener {

    /**
     * Hidden as soon as any reply is handled, whether that reply is an error, a null parse or a
     * loaded list.
     */
    private LinearLayout layout;
    private Adapter_list adapter_list;
    private ListView list;
    /**
     * Kept in a field so onClick can resend the request through the same NetManager.
     */
    private NetManager manager;
    private String user = "";
    private String appid = "";
    private String appkey = "";
    /**
     * Made visible only when the parser returns null for a successful reply.
     */
    private TextView total_info;
    private Button button;
    /**
     * Read with Bundle.getInt, so it is 0 when the key is absent. It is passed unchanged to
     * Adapter_list.
     */
    private int Multiple;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Layout and view ids are resolved by name through getIdentifier, so these names must
        // exist in the host package's resources. getIdentifier returns 0 for a name it cannot
        // find.
        View view = inflater
                .inflate(
                        getActivity()
                                .getResources()
                                .getIdentifier(
                                        "total_view",
                                        "layout",
                                        getActivity().getPackageName()), null);

        // Parameters come from the first source that applies: a saved state that holds "appid",
        // then the fragment arguments, then the hosting activity's intent extras. The last source
        // requires the intent to carry extras.
        Bundle data;
        if (savedInstanceState != null && savedInstanceState.containsKey("appid")) {
            data = savedInstanceState;
        } else if (getArguments() != null) {
            data = getArguments();
        } else {
            data = this.getActivity().getIntent().getExtras();
        }
        // Bundle.getString returns null for a missing key, which replaces the empty-string
        // defaults.
        user = data.getString("user");
        appid = data.getString("appid");
        appkey = data.getString("appkey");
        Multiple = data.getInt("Multiple");
        manager = new NetManager();
        // The request is sent before init binds the views. A reply queued as a message on this
        // thread is handled only after onCreateView returns, and by then init has run.
        manager.Track_order(appid, appkey, getActivity(), "1", user,
                "1", successHandler);

        init(view);
        return view;
    }

    private void init(View view) {

        layout = (LinearLayout) view.findViewById(getActivity()
                .getResources()
                .getIdentifier("layout", "id", getActivity().getPackageName()));

        list = (ListView) view.findViewById(getActivity()
                .getResources()
                .getIdentifier("total_list", "id",
                        getActivity().getPackageName()));

        button = (Button) view.findViewById(getActivity().getResources()
                .getIdentifier("request", "id", getActivity().getPackageName()));
        total_info = (TextView) view.findViewById(getActivity()
                .getResources()
                .getIdentifier("total_info", "id",
                        getActivity().getPackageName()));
        // The fragment listens only to the reload button.
        button.setOnClickListener(this);

    }

    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the what 6 branch uses result.
            String result = (String) msg.obj;
            List<Item> list_one = new ArrayList<Item>();
            switch (msg.what) {
                case 0:
                    // If getActivity() is null, Toast.makeText throws. The catch then prints the
                    // trace and skips the visibility changes below.
                    try {
                        Toast.makeText(getActivity(), "链接错误,请重试",
                                Toast.LENGTH_SHORT).show();
                        layout.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                        button.setText("重新加载");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // Hidden first, so a retry that succeeds removes the reload button.
                    button.setVisibility(View.GONE);
                    // A null result sends loadPage down its empty branch, which shows total_info
                    // instead of the list.
                    list_one = Tool.xmlparser(result);
                    loadPage(list_one);
                    break;
                default:
                    break;
            }
            // The base Handler.handleMessage does nothing, so this call leaves the outcome
            // unchanged.
            super.handleMessage(msg);
        }

    };

    public void onClick(View v) {
        // Compares the clicked id with the id resolved by name, so a click on any other view does
        // nothing.
        if (v.getId() == getActivity().getResources().getIdentifier("request",
                "id", getActivity().getPackageName())) {
            manager.Track_order(appid, appkey, getActivity(), "1", user,
                    "1", successHandler);
        }
    }

    /**
     * The loading layout is hidden on every path: a null list shows total_info, a built adapter
     * shows the list, and a failure shows the reload button.
     */
    protected void loadPage(List<Item> list_one) {
        if (list_one == null) {
            total_info.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {

            try {
                // A new adapter replaces the old one on each successful reply, so after a reload
                // the rows show only the latest items.
                adapter_list = new Adapter_list(getActivity(), list_one,
                        Multiple);

                list.setAdapter(adapter_list);
                layout.setVisibility(View.GONE);
                total_info.setVisibility(View.GONE);
                // A tap toggles the detail block of the row that was tapped, and the rows do not
                // affect each other.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The child views are looked up inside the tapped row view, so the
                        // adapter's row layout must contain records_item_line, records_relative
                        // and item_button.
                        ImageView line = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("records_item_line",
                                "id", getActivity().getPackageName()));
                        RelativeLayout reLayout = (RelativeLayout) view
                                .findViewById(getActivity().getResources()
                                        .getIdentifier("records_relative",
                                                "id",
                                                getActivity()
                                                        .getPackageName()));
                        ImageView icon = (ImageView) view
                                .findViewById(getActivity().getResources()
                                        .getIdentifier("item_button", "id",
                                                getActivity().getPackageName()));
                        // When the detail is visible, the tap collapses it: the line and the
                        // detail are hidden and the down drawable is shown. Otherwise the tap
                        // expands it and shows the up drawable.
                        if (reLayout.getVisibility() == View.VISIBLE) {
                            line.setVisibility(View.GONE);
                            icon.setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            getActivity()
                                                    .getResources()
                                                    .getIdentifier(
                                                            "down",
                                                            "drawable",
                                                            getActivity()
                                                                    .getPackageName())));

                            reLayout.setVisibility(View.GONE);
                        } else {
                            line.setVisibility(View.VISIBLE);
                            icon.setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            getActivity()
                                                    .getResources()
                                                    .getIdentifier(
                                                            "up",
                                                            "drawable",
                                                            getActivity()
                                                                    .getPackageName())));

                            reLayout.setVisibility(View.VISIBLE);

                        }

                    }

                });
            } catch (Exception e) {
                // Any exception from building the adapter or the listener ends on the same
                // reload-button state as a network error.
                e.printStackTrace();
                layout.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setText("重新加载");
            }
        }

    }
}
