/*
 * Renders one text chat message in a list row, setting the question/answer tip and long-click
 * handler first and the text after. Enabled messages show the content with SmileUtils expression
 * markup applied, and disabled ones show only an asterisk.
 */
package com.zensalio.live.ui.live.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.ui.live.expression.SmileUtils;
import com.jakewharton.rxbinding2.view.RxView;

public class TextHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.chat_content)
    TextView      chatContent;
    @BindView(R.id.msg_type_tip)
    TextView      msgTypeTip;
    @BindView(R.id.text_item)
    LinearLayout  textItem;

    private Context context;

    public TextHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * Posts a MessageLongClickEvent with this position on each long press of the row.
     */
    public void bindLongClick(int position) {
        RxView.longClicks(textItem)
                .subscribe(v -> {
                    RxBus.getInstance().post(new MessageLongClickEvent(position));
                });
    }

    public void render(final GlobalMsg msg) {
        // Questions get the nickname tip, the question icon and a small bottom padding, while
        // answers get an empty tip with the answer icon, and both accept long presses. Other
        // messages hide the tip and drop any long-click listener left from an earlier bind of this
        // reused row.
        if (msg.isQuestion()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText(context.getString(R.string.at, msg.getNickname()));
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question_18dp, 0, 0, 0);
            textItem.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.spacing_tiny));
            bindLongClick(msg.getPosition());
        } else if (msg.isAnswering()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText("");
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_18dp, 0, 0, 0);
            textItem.setPadding(0, 0, 0, 0);
            bindLongClick(msg.getPosition());
        } else {
            msgTypeTip.setVisibility(View.GONE);
            textItem.setPadding(0, 0, 0, 0);
            textItem.setOnLongClickListener(null);
        }

        if (msg.isMsgEnabled()) {
            chatContent.setText(SmileUtils.getSmiledText(context, msg.getContent()));
        } else {
            chatContent.setText("*");
        }
    }
}
