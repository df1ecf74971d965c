/*
 * Purchase confirmation dialog that shows the goods name, the price in game coins and the player's
 * coin balance, and works out how many coins are missing. onCreate stores the coin amount to
 * charge as the pay button's tag and labels the button to match. A pay click hands the wrapper and
 * that amount to the listener. Closing the dialog any other way reports cancel. YSDKPayExtParam
 * carries the price, balance and rate that the dialog reads.
 */
package com.zenrotor.huounion.txmsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.app.panel.BasePanel;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.util.ResourceUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

@NotProguard
public class YSDKPayView extends BasePanel implements View.OnClickListener, DialogInterface.OnDismissListener {

    private YSDKPayViewListener listener;
    private Button btnPay;
    /**
     * Set on a pay click just before dismissing, so the dismiss callback does not also report a
     * cancel.
     */
    private boolean isClickPay = false;
    private final YSDKPayExtParam payExtParam;
    private final PayInfoWrapper wrapper;

    private TextView tvGoodsname, tvAmount, tvGame_cnt;

    public YSDKPayView(Activity activity, PayInfoWrapper info, YSDKPayExtParam extParam, YSDKPayViewListener listener) {
        super(activity);
        this.listener = listener;
        this.payExtParam = extParam;
        this.wrapper = info;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.setOnDismissListener(this);
    }

    /**
     * The pattern keeps at most two decimals and drops trailing zeros: for example, 12.0 gives
     * "12", 12.5 gives "12.5" and 3.456 gives "3.46".
     */
    private String formatMoney(double money) {
        DecimalFormat df = new DecimalFormat("##.##");
        String string = df.format(money);
        if (string.endsWith(".00")) {
            return String.valueOf((int) money);
        }
        return string;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            if (v.getId() == btnPay.getId()) {
                Object tag = btnPay.getTag();
                // The tag is set in onCreate, so this branch is a fallback. It charges the full
                // price rounded up, for example "12.3" gives 13.
                if (tag == null) {
                    int value = new BigDecimal(payExtParam.getGm_cnt()).setScale(0, RoundingMode.UP).intValue();
                    listener.callYsdkPay(wrapper, value + "");
                } else {
                    // The tag is an Integer: 0 when the balance covers the price, otherwise the
                    // missing coins rounded up.
                    listener.callYsdkPay(wrapper, tag + "");
                }
                // Recorded before dismiss so the dismiss callback sees that pay was chosen.
                isClickPay = true;
                this.dismiss();
            } else if (v.getId() == ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_close")) {
                this.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "zenrotor_huounion_ysdk_pay"));
        btnPay = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_btn_pay"));
        btnPay.setOnClickListener(this);
        findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_tv_close")).setOnClickListener(this);

        tvGoodsname = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_goodsname"));
        tvAmount = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_amount"));
        tvGame_cnt = findViewById(ResourceUtils.getId(getContext(), "zenrotor_huounion_ysdk_game_cnt"));

        tvGoodsname.setText(payExtParam.getGoods_name());
        // gm_cnt must be a numeric string, because both parseDouble here and the BigDecimal
        // constructor below parse it.
        tvAmount.setText(formatMoney(Double.parseDouble(payExtParam.getGm_cnt())));
        tvGame_cnt.setText(formatMoney(payExtParam.getBalance()));
        // Example: a price of "100" and a balance of 30 leave 70 missing. With a rate of 10 coins
        // per yuan, the label asks for 70/10 = 7 yuan, rounded up. A balance of 120 gives -20,
        // which takes the balance branch.
        BigDecimal correctAmount = new BigDecimal(payExtParam.getGm_cnt()).subtract(BigDecimal.valueOf(payExtParam.getBalance()));
        if (correctAmount.compareTo(BigDecimal.ZERO) <= 0) {
            btnPay.setTag(0);
            btnPay.setText("使用游戏币余额购买");
        } else {
            // Partial coins are rounded up, so 70.2 missing coins become a charge of 71.
            int correctAmountInt = correctAmount.setScale(0, RoundingMode.UP).intValue();
            btnPay.setTag(correctAmountInt); //设置充值游戏币数量（人民币数量）
            int needChargeRMB = correctAmount.divide(BigDecimal.valueOf(payExtParam.getGame_pay_rate()), 0, RoundingMode.UP).intValue();
            btnPay.setText("游戏币余额不足，立即充值" + needChargeRMB + "元");
        }
        super.dialogWidth();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for back, an outside touch and the close button alike. Only a preceding pay click
        // suppresses the cancel.
        if (!isClickPay && listener != null) {
            listener.cancel();
        }
    }

    /**
     * Values shown and charged by the dialog: gm_cnt is the price in game coins as a string,
     * balance is the player's coins and game_pay_rate converts coins to yuan. The dialog reads
     * neither amount nor ext.
     */
    @NotProguard
    public static class YSDKPayExtParam {
        private String gm_cnt;
        private String goods_name;
        private double balance;
        private String ext;

        private double game_pay_rate; //1元几个游戏币
        private String amount; //金额

        public String getAmount() {
            return amount;
        }

        public double getBalance() {
            return balance;
        }

        public String getExt() {
            return ext;
        }

        public double getGame_pay_rate() {
            return game_pay_rate;
        }

        public String getGm_cnt() {
            return gm_cnt;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setGame_pay_rate(double game_pay_rate) {
            this.game_pay_rate = game_pay_rate;
        }

        public void setGm_cnt(String gm_cnt) {
            this.gm_cnt = gm_cnt;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }
    }

    public interface YSDKPayViewListener {

        void callYsdkPay(PayInfoWrapper info, String gm_cnt);

        void cancel();
    }
}
