/*
 * Builds and drives one expandable bank-card row. createView inflates the layout, writes the bank
 * name, card kind and formatted number into the title, and makes this object the click listener
 * for the expand, set-default and unbind areas. Expanding or collapsing toggles the child layout
 * and asks the current BankCardView to change its height by 92. Set-default and unbindCard look
 * the card up in BankCardStore by its number. Without a bind id they show a waiting dialog and
 * reload cards through UiManager with a callback holding this item; otherwise they send a
 * BankCardRequest at once.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.a;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.hyt.unionpay.plugin.R;
import com.ralsadex.hyt.unionpay.plugin.data.BankCardStore;
import com.ralsadex.hyt.unionpay.plugin.data.PanBankInfo;
import com.ralsadex.hyt.unionpay.plugin.data.c.BankCardRequest;
import com.ralsadex.hyt.unionpay.plugin.data.c.CardFormatter;
import com.ralsadex.hyt.unionpay.plugin.ui.util.DialogUtil;
import com.ralsadex.hyt.unionpay.plugin.ui.util.UiManager;

public final class BankCardItemView implements OnClickListener
{
    /**
     * Package-visible root of the inflated row; null until createView runs.
     */
    RelativeLayout root;

    private View showView; // 银行卡信息界面展开按钮

    private ImageView showInfoImage; // 银行信息展开/收起的箭头
    
    private TextView infoText; // 银行信息的文字标题区域

    private View defaultView; // 设置首选卡

    private View unbindView; // 解绑卡

    private RelativeLayout childLayout; // 另外二个布局的父布局

    private LayoutInflater inflater;

    Context context;

    PanBankInfo bankInfo;

    /**
     * Waiting dialog shown while the card list reloads; it is non-null only from show until
     * dismissDialog clears it.
     */
    Dialog dialog;
    
    public BankCardItemView(final Context context, final PanBankInfo bankInfo)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.bankInfo = bankInfo;
    }

    // 关闭并释放等待对话框
    static void dismissDialog(final BankCardItemView view)
    {
        // Only a dialog still on screen is dismissed, but the field is nulled either way, so a
        // second call finds null and does nothing.
        if (view.dialog != null && view.dialog.isShowing())
        {
            view.dialog.dismiss();
        }
        view.dialog = null;
    }

    /**
     * Must run before any click arrives, because it assigns every view field onClick uses; calling
     * it again inflates a fresh layout and replaces them all.
     */
    public final RelativeLayout createView()
    {
        root = (RelativeLayout)inflater.inflate(R.layout.tcl_upay_card_info, null);
        childLayout = (RelativeLayout)root.findViewById(R.id.tcl_usr_mng_card_child2_layout);
        // 最上面的银行信息界面
        infoText = (TextView)root.findViewById(R.id.tcl_usr_mng_card_info2);
        // 箭头
        showInfoImage = (ImageView)root.findViewById(R.id.tcl_usr_mng_card_showinfo_img2);
        // 设置默认首选卡
        defaultView = root.findViewById(R.id.tcl_usr_mng_card_default_view);
        // 解除绑定的视图
        unbindView = root.findViewById(R.id.tcl_usr_mng_card_unbind_view2);

        showView = root.findViewById(R.id.tcl_usr_mng_card_show_view2);

        showView.setOnClickListener(this);
        defaultView.setOnClickListener(this);
        unbindView.setOnClickListener(this);

        // The title reads bank-kind-number: pan type "01" gives 信用卡 and any other value gives 借记卡,
        // so bank X with type "02" shows "X-借记卡-" followed by the formatted pan.
        final StringBuilder bankInfoStr = new StringBuilder();
        bankInfoStr.append(bankInfo.getPanBank()).append("-");
        bankInfoStr.append(bankInfo.getPanType().equals("01") ? "信用卡" : "借记卡");
        bankInfoStr.append("-").append(CardFormatter.format(bankInfo.getPan()));
        infoText.setText(bankInfoStr.toString());
        return root;
    }

    /**
     * Works on the store's copy of the card, not on bankInfo, to get the current bind id; with a
     * bind id it calls unbindCard with that id, "0", the pan and true.
     */
    final void unbindCard()
    {
        final PanBankInfo bankCard = BankCardStore.getInstance().
            getBankCard(bankInfo.getPan());
        if (bankCard.getBindId() == null)
        {
            dialog = DialogUtil.createWaitingDialog(context);
            dialog.show();
            UiManager.getInstance().reloadBankCards(new UnbindDataCallBack(this));
        }
        else
        {
            new BankCardRequest(this.context, new UnbindCardListener(this, context, null)).unbindCard(
                bankCard.getBindId(), "0", bankInfo.getPan(), true);
        }
    }

    @Override
    public final void onClick(View v)
    {
        if (v.getId() == R.id.tcl_usr_mng_card_show_view2)
        {
            // 收起信息界面
            if (childLayout.getVisibility() == View.VISIBLE)
            {
                childLayout.setVisibility(View.GONE);
                showInfoImage.
                    setImageResource(R.drawable.tcl_upay_arrow_down);
                infoText.
                    setBackgroundResource
                    (R.drawable.tcl_upay_right_white_corner_style);
                ((BankCardView)UiManager.currentView).changeHeight(-92);
            }
            // 展开信息界面
            else
            {
                childLayout.setVisibility(View.VISIBLE);
                showInfoImage.
                    setImageResource(R.drawable.tcl_upay_arrow_up);
                infoText.
                    setBackgroundResource
                    (R.drawable.tcl_upay_righttop_white_corner_style);
                ((BankCardView)UiManager.currentView).changeHeight(92);
            }
        }
        // 设置默认首选卡
        else if (v.getId() == R.id.tcl_usr_mng_card_default_view)
        {
            // Same lookup-then-branch as unbindCard, but reloading with DefaultDataCallBack or
            // calling setDefaultCard with the bind id, the pan and true.
            final PanBankInfo bankCard = BankCardStore.getInstance().
                getBankCard(bankInfo.getPan());
            if (bankCard.getBindId() == null)
            {
                dialog = DialogUtil.createWaitingDialog(context);
                dialog.show();
                UiManager.getInstance().reloadBankCards(new DefaultDataCallBack(this));
            }
            else
            {
                new BankCardRequest(this.context, new SetDefaultListener(this, context, null)).setDefaultCard(
                    bankCard.getBindId(), bankInfo.getPan(), true);
            }
        }
        // 解除银行卡绑定
        else if (v.getId() == R.id.tcl_usr_mng_card_unbind_view2)
        {
            // Unbinding first asks for confirmation; both listeners get the dialog itself so they
            // can close it.
            final ConfirmDialog confirmDialog =
                DialogUtil.createConfirmDialog(
                    context, 2, "确定", "取消", "确定要解除当前银行卡吗？", null);
            confirmDialog.setConfirmListener(new ConfirmOnClickListener(this, confirmDialog));
            confirmDialog.setCancelListener(new CancelOnClickListener(this, confirmDialog));
            confirmDialog.show();
        }
    }
}
