/*
 * Shows one order's amount, goods count and user. On pay_button it sends the order through
 * NetManager.Save_order, and the private handler receives the reply as what 6. On code 1 the
 * handler runs AlipayClient.pay on a new thread and posts the result to
 * PaymentActivity.paymentHandler as what 3. The server and question views instead post what 2 with
 * a help-page address built from the order. Order fields come from saved state first, then the
 * fragment's arguments, then the activity's intent extras.
 */
package com.cyravan.payment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.client.AlipayClient;
import com.cyravan.activity.PaymentActivity;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.net.NetManager;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 支付宝支付：订单先提交到服务器，成功后交给支付宝客户端，支付结果交给 PaymentActivity.paymentHandler（what=3）
 */
public class AlipayFragment extends Fragment implements View.OnClickListener {

    private String amount = "", appid = "", appkey = "", user = "", extrainfo = "", agent = "",
            server_id = "", subject = "", billno = "";
    private int Multiple;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getActivity().getResources().getIdentifier("alipay", "layout",
                getActivity().getPackageName()), null);
        Bundle data;
        // Saved state is used only if it contains appid, so a bundle without order fields falls
        // through to the arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey("appid")) {
            data = savedInstanceState;
        } else if (getArguments() != null) {
            data = getArguments();
        } else {
            data = this.getActivity().getIntent().getExtras();
        }
        amount = data.getString("amount");
        appid = data.getString("appid");
        appkey = data.getString("appkey");
        user = data.getString("user");
        extrainfo = data.getString("extrainfo");
        agent = data.getString("agent");
        server_id = data.getString("server_id");
        subject = data.getString("subject");
        // getInt yields 0 when the key is absent, which makes the goods count 0.
        Multiple = data.getInt("Multiple");
        // The bill number is read from the order_num key, not billno.
        billno = data.getString("order_num");

        ((TextView) view.findViewById(getActivity().getResources().getIdentifier("payment_amount", "id",
                getActivity().getPackageName()))).setText("支付金额：" + amount + "元");
        ((TextView) view.findViewById(getActivity().getResources().getIdentifier("goods", "id",
                getActivity().getPackageName()))).setText(String.valueOf(BigDecimal.valueOf(Double.parseDouble(amount)).multiply(BigDecimal.valueOf(Multiple)).intValue()));
        // A stored current login name takes precedence; the "" default for a missing name falls
        // back to the passed user.
        String current = new Seference(getActivity()).getPreferenceData("currentlogin_file", "current_name");
        ((TextView) view.findViewById(getActivity().getResources().getIdentifier("user", "id",
                getActivity().getPackageName()))).setText("用户：" + (current.length() == 0 ? user : current));
        for (String id : new String[] { "pay_button", "server", "question" }) {
            getActivity().findViewById(getActivity().getResources().getIdentifier(id, "id",
                    getActivity().getPackageName())).setOnClickListener(this);
        }
        return view;
    }

    public void onClick(View v) {
        // Ids are resolved by name at click time, because every view id in this SDK comes from
        // getIdentifier.
        if (v.getId() == getActivity().getResources().getIdentifier("pay_button", "id", getActivity().getPackageName())) {
            NetManager manager = new NetManager();
            manager.Save_order(appid, appkey, getActivity(), user, amount, server_id, agent, billno, subject,
                    extrainfo, handler);
        } else {
            // Any other registered view lands here: the server view gives page "service", and
            // anything else gives "msg".
            String page = v.getId() == getActivity().getResources().getIdentifier("server", "id",
                    getActivity().getPackageName()) ? "service" : "msg";
            Message msg = PaymentActivity.paymentHandler.obtainMessage();
            msg.what = 2;
            // amount, appid and appkey are URI-encoded; "10.00" stays as it is, while a space
            // would become %20.
            msg.obj = "http://sdk.example/pay2/common/" + page + "?amount=" + Uri.encode(amount) + "&appid="
                    + Uri.encode(appid) + "&appkey=" + Uri.encode(appkey);
            msg.sendToTarget();
        }
    }

    /**
     * Created when the fragment is constructed, so it runs on the constructing thread's looper,
     * where the Toast below is shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 6 carries a reply body; any other what is ignored.
            if (msg.what != 6) {
                return;
            }
            Map<String, Object> map_list = Tool.login_getValue((String) msg.obj);
            // String.valueOf lets both the String "1" and the Integer 1 match. A missing code
            // becomes "null" and does not match.
            if ("1".equals(String.valueOf(map_list.get("code")))) {
                // Built from fields read in onCreateView. Example: billno "B1", subject "S" and
                // amount "6" give "billno=B1&subject=S&amount=6".
                final String order = "billno=" + billno + "&subject=" + subject + "&amount=" + amount;
                // pay runs off the handler's thread, and its result reaches the activity only
                // through paymentHandler as what 3.
                new Thread() {
                    @Override
                    public void run() {
                        String result = new AlipayClient().pay(order);
                        Message message = PaymentActivity.paymentHandler.obtainMessage();
                        message.what = 3;
                        message.obj = result;
                        message.sendToTarget();
                    }
                }.start();
            } else if (map_list.get("message") != null) {
                Toast.makeText(getActivity(), map_list.get("message").toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
