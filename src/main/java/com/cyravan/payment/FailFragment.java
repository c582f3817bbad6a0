/*
 * Lists the user's failed orders. onCreateView reads user, appid, appkey and Multiple, finds its
 * views by name, and requests the orders through NetManager.Track_order with failHandler.
 * failHandler shows a reload button on what 0. On what 6 it parses the reply with Tool.xmlparser
 * and passes the items to loadPage, which fills the list through Adapter_list or shows total_info
 * when the result is null. The request button repeats the same call.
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
import android.widget.ListView;
import android.widget.Toast;

import com.cyravan.activity.Adapter_list;
import com.cyravan.app.Tool;
import com.cyravan.common.Item;
import com.cyravan.net.NetManager;

import java.util.List;

/**
 * 失败订单
 */
public class FailFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as a field so find, failHandler and loadPage can reach the inflated layout after
     * onCreateView returns.
     */
    private View view;
    private ListView list;
    private Button button;
    private View layout, total_info;
    private String user = "", appid = "", appkey = "";
    private int Multiple;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getActivity().getResources().getIdentifier("total_view", "layout",
                getActivity().getPackageName()), null);
        Bundle data;
        // Saved state is used only when it holds appid; otherwise the arguments are used, then the
        // activity's intent extras.
        if (savedInstanceState != null && savedInstanceState.containsKey("appid")) {
            data = savedInstanceState;
        } else if (getArguments() != null) {
            data = getArguments();
        } else {
            data = this.getActivity().getIntent().getExtras();
        }
        user = data.getString("user");
        appid = data.getString("appid");
        appkey = data.getString("appkey");
        // Defaults to 0 when absent, which makes every row's goods count 0.
        Multiple = data.getInt("Multiple");
        list = (ListView) find("total_list");
        button = (Button) find("request");
        layout = find("layout");
        total_info = find("total_info");
        button.setOnClickListener(this);
        // Sent before the view is returned; the answer arrives later through failHandler.
        new NetManager().Track_order(appid, appkey, getActivity(), "2", user, "1", failHandler);
        return view;
    }

    private View find(String name) {
        return view.findViewById(getActivity().getResources().getIdentifier(name, "id", getActivity().getPackageName()));
    }

    /**
     * Created at construction, so it handles messages on that thread's looper.
     */
    private Handler failHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On what 0 the loading layout is hidden and the request button becomes a reload
            // button; onClick then sends the same request again.
            if (msg.what == 0) {
                Toast.makeText(view.getContext(), "链接错误,请重试", Toast.LENGTH_SHORT).show();
                layout.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setText("重新加载");
            } else if (msg.what == 6) {
                // The button is hidden before loading, so a good reply removes the reload option.
                button.setVisibility(View.GONE);
                loadPage(Tool.xmlparser((String) msg.obj));
            }
        }
    };

    public void onClick(View v) {
        new NetManager().Track_order(appid, appkey, getActivity(), "2", user, "1", failHandler);
    }

    protected void loadPage(List<Item> list_one) {
        // The loading layout is hidden in both outcomes.
        layout.setVisibility(View.GONE);
        // A null result shows total_info. An empty but non-null list still gets an adapter and
        // shows no rows.
        if (list_one == null) {
            total_info.setVisibility(View.VISIBLE);
            return;
        }
        total_info.setVisibility(View.GONE);
        list.setAdapter(new Adapter_list(getActivity(), list_one, Multiple));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                View reLayout = row.findViewById(getActivity().getResources().getIdentifier("records_relative", "id",
                        getActivity().getPackageName()));
                // Toggles the tapped row. If records_relative is hidden, it and records_item_line
                // are shown and item_button gets the up drawable; otherwise both are hidden and
                // item_button gets down.
                boolean open = reLayout.getVisibility() != View.VISIBLE;
                row.findViewById(getActivity().getResources().getIdentifier("records_item_line", "id",
                        getActivity().getPackageName())).setVisibility(open ? View.VISIBLE : View.GONE);
                row.findViewById(getActivity().getResources().getIdentifier("item_button", "id",
                        getActivity().getPackageName())).setBackgroundDrawable(getResources().getDrawable(getActivity()
                        .getResources().getIdentifier(open ? "up" : "down", "drawable", getActivity().getPackageName())));
                reLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
    }
}
