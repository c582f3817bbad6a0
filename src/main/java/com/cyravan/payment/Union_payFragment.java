/*
 * Presents a payment summary and starts a payment through Star_Upomp_Pay. onCreateView copies the
 * order fields from a Bundle, and init fills the amount, a unit count and the user name and
 * registers the click handlers. The pay button sends Get_UnionPay with handler as its callback. A
 * reply with what 1 and code "1" gives merchant fields and a sign, which TurnToUnionpay stores in
 * the static Upomp_Pay_Info fields before it builds the request XML and launches the payment. The
 * server and question views instead post a URL to PaymentActivity.paymentHandler with what 2.
 */
package com.cyravan.payment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravan.activity.PaymentActivity;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.net.NetManager;
import com.cyravan.unionpay.Star_Upomp_Pay;
import com.cyravan.unionpay.Upomp_Pay_Info;
import com.cyravan.unionpay.XmlDefinition;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Union_payFragment extends Fragment implements View.OnClickListener {

    private Button button;
    private String amount = "";
    private String appid = "";
    private String appkey = "";
    private String user = "";
    private String extrainfo = "";
    private String agent = "";
    private String server_id = "";
    private String subject = "";
    private String billno = "";
    /**
     * Read with Bundle.getInt, so it is 0 when absent. It multiplies the amount to give the count
     * shown in yuanbaotext.
     */
    private int Multiple;
    private String callback = "";
    private TextView amounttext;
    private TextView yuanbaotext;
    private TextView username;
    private TextView servertext;
    private TextView questiontext;
    /**
     * Keeps a reference to the launcher created by the most recent TurnToUnionpay call.
     */
    Star_Upomp_Pay star;
    InputStream PrivateSign;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Resolving the layout by name requires the host package to define unionpay.
        View view = inflater
                .inflate(
                        getActivity()
                                .getResources()
                                .getIdentifier(
                                        "unionpay",
                                        "layout",
                                        getActivity().getPackageName()),
                        null);
        Bundle data;
        // The first source that applies is used: a saved state holding "appid", then the
        // arguments, then the intent extras. The extras must exist if neither of the others
        // applies.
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
        Multiple = data.getInt("Multiple");
        // The bill number is read from the "order_num" key, not from "billno".
        billno = data.getString("order_num");
        init(view);

        return view;

    }

    private void init(View view) {

        // pay_button, server and question are looked up in the activity's view hierarchy rather
        // than the inflated view. They must therefore already be attached to the activity when
        // init runs.
        button = (Button) getActivity().findViewById(getActivity().getResources().getIdentifier("pay_button", "id", getActivity().getPackageName()));
        amounttext = (TextView) view.findViewById(getActivity().getResources().getIdentifier("payment_amount", "id", getActivity().getPackageName()));
        yuanbaotext = (TextView) view.findViewById(getActivity().getResources().getIdentifier("goods", "id", getActivity().getPackageName()));
        username = (TextView) view.findViewById(getActivity().getResources().getIdentifier("user", "id", getActivity().getPackageName()));
        servertext = (TextView) getActivity().findViewById(getActivity().getResources().getIdentifier("server", "id", getActivity().getPackageName()));
        questiontext = (TextView) getActivity().findViewById(getActivity().getResources().getIdentifier("question", "id", getActivity().getPackageName()));

        amounttext.setText("支付金额：" + amount + "元");
        // The amount is parsed as a double, multiplied by Multiple and truncated toward zero. For
        // example, "6.5" with Multiple 10 gives 65, and "0.99" with 10 gives 9.9, shown as 9. A
        // non-numeric amount makes Double.parseDouble throw.
        yuanbaotext.setText(String.valueOf(BigDecimal.valueOf(Double.parseDouble(amount)).multiply(BigDecimal.valueOf(Multiple)).intValue()));

        Seference seference = new Seference(getActivity());

        // A stored current_name takes precedence. Only an empty stored value falls back to the
        // user from the Bundle.
        if (seference.getPreferenceData("currentlogin_file", "current_name")
                .length() == 0) {
            username.setText("用户：" + user);
        } else {

            username.setText("用户："
                    + seference.getPreferenceData("currentlogin_file",
                    "current_name"));
        }
        button.setOnClickListener(this);
        servertext.setOnClickListener(this);
        questiontext.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Each branch compares the clicked id with an id resolved by name. A click that matches
        // none of them does nothing.
        if (v.getId() == getActivity().getResources().getIdentifier(
                "pay_button", "id", getActivity().getPackageName())) {
            NetManager manager = new NetManager();
            // The reply arrives on handler. Only what 1 is acted on.
            manager.Get_UnionPay(getActivity(), appid, appkey, user,
                    amount, agent, server_id, extrainfo, subject, billno,
                    handler);

        } else if (v.getId() == getActivity().getResources().getIdentifier(
                "server", "id", getActivity().getPackageName())) {

            // Uri.encode escapes each value, so characters such as spaces or & in the amount or
            // the credentials keep the query's structure intact.
            String url = "http://sdk.example/pay2/common/service?amount=" + Uri.encode(amount) + "&appid=" + Uri.encode(appid) + "&appkey=" + Uri.encode(appkey);
            // obtainMessage binds the message to paymentHandler, so sendToTarget delivers it there
            // with what 2 and the URL as obj. The static handler must be set before this runs.
            Message msg = PaymentActivity.paymentHandler.obtainMessage();
            msg.what = 2;
            msg.obj = url;
            msg.sendToTarget();

        } else if (v.getId() == getActivity().getResources().getIdentifier(
                "question", "id", getActivity().getPackageName())) {

            String url = "http://sdk.example/pay2/common/msg?amount=" + Uri.encode(amount) + "&appid=" + Uri.encode(appid) + "&appkey=" + Uri.encode(appkey);
            Message msg = PaymentActivity.paymentHandler.obtainMessage();
            msg.what = 2;
            msg.obj = url;
            msg.sendToTarget();

        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            Map<String, Object> map_list = new HashMap<String, Object>();
            switch (msg.what) {
                case 1:
                    try {
                        // When code is "1", the map must contain merchantId, merchantOrderId,
                        // merchantOrderTime and sign. A missing key makes toString throw, and the
                        // catch below prints the trace without starting a payment.
                        map_list = Tool.login_getValue(result);
                        if (map_list != null) {
                            String code = map_list.get("code").toString();
                            if ("1".equals(code)) {
                                String merchantId = map_list.get("merchantId")
                                        .toString();
                                String merchantOrderId = map_list.get(
                                        "merchantOrderId").toString();
                                String merchantOrderTime = map_list.get(
                                        "merchantOrderTime").toString();
                                String sign = map_list.get("sign").toString();
                                TurnToUnionpay(merchantId, merchantOrderId,
                                        merchantOrderTime, sign);
                            } else {
                                // For any other code, a toast appears only if the reply carries a
                                // message.
                                if (map_list.get("message") != null) {

                                    Toast.makeText(getActivity(),
                                            map_list.get("message").toString(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void TurnToUnionpay(String merchantId, String merchantOrderId,
                                  String merchantOrderTime, String sign) {
        // These static fields are shared by every user of Upomp_Pay_Info. They hold this order's
        // values from here until the next call overwrites them.
        Upomp_Pay_Info.merchantId = merchantId;
        Upomp_Pay_Info.merchantOrderId = merchantOrderId;
        Upomp_Pay_Info.merchantOrderTime = merchantOrderTime;
        String LanchPay = XmlDefinition.ReturnXml(sign, 3);
        Log.d(Upomp_Pay_Info.tag, "这是订单验证报文===\n" + LanchPay);
        star = new Star_Upomp_Pay();
        // The payment launch runs with the current activity as its context.
        star.start_upomp_pay(getActivity(), LanchPay);

    }

    /**
     * Opens the named asset and stores the stream in PrivateSign before returning it. If the open
     * fails, the exception is only logged and the earlier PrivateSign is returned, which is null
     * if no open has yet succeeded. The caller receives the stream and is responsible for closing
     * it.
     */
    public InputStream getFromAssets(String fileName)
            throws FileNotFoundException {
        try {
            PrivateSign = getResources().getAssets().open(fileName);
        } catch (Exception e) {
            Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
        }

        return PrivateSign;
    }
}
