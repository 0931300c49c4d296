/*
 * Fills each row of a list of the user's own demands from a RequireModel: name, reward, time,
 * description, goods and store images, a category path, a countdown to the end time, the offer
 * count and the store name. A set of status fields, checked in a fixed order (is_cancel, then
 * order_status, then order_refund_status, then complain_status or comment_status), picks the
 * status label and decides which of three buttons show, what they say and what they do.
 * createCellView and createCellHolder supply the row view and its cached child views, which
 * bindData then fills. The button handlers either start another activity with extras, or send a
 * parameter map through the shared LoginModel's doLoginAction. Tapping the whole row and the adopt
 * button both go through forward to the demand detail screen.
 */
package com.cyrerex.livetranslation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.cee.CeeBaseAdapter;
import com.external.view.TimeTextView;
import com.cyrerex.livetranslation.LiveApplication;
import com.cyrerex.livetranslation.R;
import com.cyrerex.livetranslation.cache.ImageLoader;
import com.cyrerex.livetranslation.model.LoginModel;
import com.cyrerex.livetranslation.model.MyBuyGoodsModel;
import com.cyrerex.livetranslation.model.RequireModel;
import com.cyrerex.livetranslation.net.Request;
import com.cyrerex.livetranslation.ui.my.deal.DealCommentActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealComplainActivity;
import com.cyrerex.livetranslation.ui.my.deal.DealRefundActivity;
import com.cyrerex.livetranslation.ui.require.DemandDetailActivity1;
import com.cyrerex.livetranslation.ui.require.DemandPayActivity;
import com.cyrerex.livetranslation.util.DialogUtil;
import com.cyrerex.livetranslation.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Each item in dataList must be a RequireModel, because bindData casts it without checking.
 */
public class DemandMyDealAdapter extends CeeBaseAdapter {
    /**
     * Kept apart from the inherited mContext; doEvaluation is the only handler that starts its
     * activity through this field.
     */
    private Context context;

    /**
     * Sent as the "user" parameter only by deleteRequire; the other requests read the cookie from
     * LiveApplication instead.
     */
    private String user;
    /**
     * Shared sender for every network action here (cancel refund, cancel complaint, delete demand,
     * callRequest); whatever handles the replies lives with whoever built this model.
     */
    private LoginModel loginModel;
    /**
     * One loader per adapter, built from the constructor's context and used for both images in
     * every row.
     */
    private ImageLoader imageLoader;

    /**
     * The list and context go to the base adapter first; the login model and user string are
     * stored for the request handlers that run later.
     */
    public DemandMyDealAdapter(Context c, ArrayList dataList,
                               LoginModel loginModel, String user) {
        super(c, dataList);
        this.loginModel = loginModel;
        this.user = user;
        context = c;
        imageLoader = new ImageLoader(context);
    }

    /**
     * Runs once per new row view, so every findViewById lookup happens here rather than on each
     * bind; bindData depends on all fourteen fields being set.
     */
    @Override
    protected CeeBaseAdapter.CeeCellHolder createCellHolder(View cellView) {
        CategoryHolder holder = new CategoryHolder();
        holder.rqu_name = (TextView) cellView.findViewById(R.id.rqu_name);
        holder.rqu_money = (TextView) cellView.findViewById(R.id.rqu_money);
        holder.rqu_time = (TextView) cellView.findViewById(R.id.rqu_time);
        holder.rqu_content = (TextView) cellView.findViewById(R.id.rqu_content);
        holder.rqu_has_time = (TimeTextView) cellView
                .findViewById(R.id.rqu_has_time);
        holder.rqu_offer = (TextView) cellView.findViewById(R.id.rqu_offer);
        holder.status_tip = (TextView) cellView.findViewById(R.id.status_tip);
        holder.cate = (TextView) cellView.findViewById(R.id.cate);
        holder.qes_img = (ImageView) cellView.findViewById(R.id.qes_img);
        holder.shop_img = (ImageView) cellView.findViewById(R.id.shop_img);

        holder.shop_name = (TextView) cellView.findViewById(R.id.shop_name);
        holder.left_btn = (Button) cellView.findViewById(R.id.left_btn);
        holder.mid_btn = (Button) cellView.findViewById(R.id.mid_btn);
        holder.right_btn = (Button) cellView.findViewById(R.id.right_btn);

        return holder;
    }

    @Override
    public View createCellView() {
        // Inflated with no parent, so layout parameters come from the list when the row is
        // attached.
        View cellView = mInflater.inflate(R.layout.my_demand_item, null);
        return cellView;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent,
                            CeeCellHolder h) {

        // Final so the click listeners created below can capture it; each bind replaces all
        // listeners with ones tied to the current model.
        final RequireModel model = (RequireModel) dataList.get(position);
        CategoryHolder holder = (CategoryHolder) h;
        holder.rqu_name.setText(model.goods_name);
        holder.rqu_money.setText("悬赏：￥" + model.price);
        holder.rqu_time.setText(TimeUtil.parseTime(model.add_time));
        holder.rqu_content.setText(model.requirement_description);

        // The image path picks its prefix: a value such as "a/attms/upload/x.jpg" already holds
        // the upload folder, so only the host prefix goes in front of it. A bare "x.jpg", or a
        // blank value, gets the full upload-folder prefix.
        String urlpath = "https://www.app-host.example/attms/upload/web/";
        if (StringUtils.isNotBlank(model.goods_image) && model.goods_image.indexOf("attms/upload") >=0)
            urlpath = "https://www.app-host.example/";
        String goods_img_url = urlpath + model.goods_image;
        imageLoader.DisplayImage(goods_img_url, holder.qes_img,
                R.drawable.default_good);

        // Same prefix rule as the goods image, applied to the store logo, which falls back to
        // default_store45.
        String store_logo_path = "https://www.app-host.example/attms/upload/web/";
        if (StringUtils.isNotBlank(model.seller_store_logo) && model.seller_store_logo.indexOf("attms/upload") >=0)
            store_logo_path = "https://www.app-host.example/";

        String store_logo_url = store_logo_path + model.seller_store_logo;
        imageLoader.DisplayImage(store_logo_url, holder.shop_img,
                R.drawable.default_store45);
        // Builds "first>second>third" from the three category ids looked up in the app-wide
        // cateMap, then passes it through the app's StringUtils.ToDBC before display.
        String cate_str = LiveApplication.INSTANCE.cateMap.get(model.requirement_cate_id) + ">"
                + LiveApplication.INSTANCE.cateMap.get(model.requirement_type_id) + ">"
                + LiveApplication.INSTANCE.cateMap.get(model.requirement_three_id);
        holder.cate.setText(com.cyrerex.livetranslation.util.StringUtils.ToDBC(cate_str));

        // A Java null and the literal text "null" are both treated as missing, and then the row's
        // store name is not set.
        if (model.seller_store_name != null
                && !"null".equals(model.seller_store_name)) {
            holder.shop_name.setText(model.seller_store_name);
        }
        // The countdown is set up only when end_time is present; the same null or "null" check is
        // used here.
        if (model.end_time != null && !"null".equals(model.end_time)) {
            // end_time is in seconds, and appending "000" to the text multiplies it by 1000 to get
            // milliseconds. For example "1700000000" becomes 1700000000000. The text must be all
            // digits, or parseLong throws.
            long time1 = Long.parseLong(model.end_time + "000");
            long currentTimeStamp = new Date().getTime();
            // The difference is whole seconds left, rounded toward zero; a past end time gives a
            // negative total.
            long total_seconds = (time1 - currentTimeStamp) / 1000;
            long days = total_seconds / (60 * 60 * 24);
            long hours = 0;
            // The zero checks give the same result as plain division, so each unit is the
            // remainder after the larger units. For example, 90061 seconds gives 1 day, 3661
            // seconds left, then 1 hour, 1 minute and 1 second.
            if ((total_seconds - 60 * 60 * 24 * days) / (60 * 60) == 0) {
                hours = 0;
            } else {
                hours = (total_seconds - 60 * 60 * 24 * days) / (60 * 60);
            }
            long minutes = 0;
            if ((total_seconds - 60 * 60 * 24 * days - hours * 60 * 60) / 60 == 0) {
                minutes = 0;
            } else {
                minutes = (total_seconds - 60 * 60 * 24 * days - hours * 60
                        * 60)
                        / 60;
            }
            long seconds = total_seconds - 60 * 60 * 24 * days - hours * 60
                    * 60 - minutes * 60;
            long[] times = {days, hours, minutes, seconds};

            // run is called only when isRun reports false, so a reused row view whose countdown is
            // already going is given new times without a second start.
            holder.rqu_has_time.setTimes(times);
            if (!holder.rqu_has_time.isRun())
                holder.rqu_has_time.run();
        }
        // requirement_chjia_count must parse as an int. A positive count is shown as its original
        // text, and zero or a negative count shows "0".
        if (Integer.valueOf(model.requirement_chjia_count) > 0)
            holder.rqu_offer.setText(model.requirement_chjia_count);
        else
            holder.rqu_offer.setText("0");

        // A cancelled demand takes precedence over every order status: only the label shows, and
        // the right button stays INVISIBLE, so the row keeps its space.
        if ("1".equals(model.is_cancel)) {
            holder.status_tip.setText("问题已取消");
            holder.left_btn.setVisibility(View.GONE);
            holder.mid_btn.setVisibility(View.GONE);
            holder.right_btn.setVisibility(View.INVISIBLE);
        } else if (model.order_status.equals("0")) {// 未采纳
            holder.status_tip.setText("已发布");
            holder.left_btn.setVisibility(View.GONE);
            holder.mid_btn.setVisibility(View.VISIBLE);
            holder.right_btn.setVisibility(View.VISIBLE);

            holder.mid_btn.setText("去采纳");
            holder.right_btn.setText("取消问题");

            goAdopt(holder.mid_btn, model);
            cancelRequire(holder.right_btn, model.goods_id);

            // With no offers there is nothing to adopt, so the adopt button is hidden again after
            // being made visible.
            if (Integer.valueOf(model.requirement_chjia_count) < 1) {
                holder.mid_btn.setVisibility(View.GONE);
            }

        } else if (model.order_status.equals("1")) {// 未确认交易
            // Status "1": an offer has been adopted. The default buttons are confirm deal and
            // apply for refund, and any refund sub-status below overrides them.
            holder.status_tip.setText("已采纳");
            holder.left_btn.setVisibility(View.GONE);
            holder.mid_btn.setVisibility(View.VISIBLE);
            holder.right_btn.setVisibility(View.VISIBLE);

            holder.mid_btn.setText("确认交易");
            holder.right_btn.setText("申请退款");

            confirmDeal(holder.mid_btn, model);
            applyRefund(holder.right_btn, model);

            // null, "null" and "-1" all mean no refund exists, so the defaults set just above
            // remain.
            if (model.order_refund_status != null
                    && !"-1".equals(model.order_refund_status)
                    && !"null".equals(model.order_refund_status)) {
                // Refund "0" (requested): right becomes cancel refund, sent by order_refund_id.
                if ("0".equals(model.order_refund_status)) {
                    holder.status_tip.setText("已申请退款");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);

                    holder.mid_btn.setText("确认交易");
                    holder.right_btn.setText("取消退款");

                    confirmDeal(holder.mid_btn, model);
                    cancelRefund(holder.right_btn, model.order_refund_id);
                } else if ("1".equals(model.order_refund_status)) {
                    holder.status_tip.setText("退款成功");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.GONE);
                    holder.right_btn.setVisibility(View.INVISIBLE);
                } else if ("2".equals(model.order_refund_status)) {
                    holder.status_tip.setText("退款被拒");
                    holder.left_btn.setVisibility(View.VISIBLE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);

                    holder.left_btn.setText("修改退款");
                    holder.mid_btn.setText("确认交易");
                    holder.right_btn.setText("申请仲裁");

                    applyRefund(holder.left_btn, model);
                    confirmDeal(holder.mid_btn, model);
                    applyArbitration(holder.right_btn, model.order_id,
                            model.order_sn);

                    // A complaint counts only when complain_status is set, is not "-1", and has
                    // not been cancelled (complain_is_cancel not "1").
                    if (model.complain_status != null
                            && !"-1".equals(model.complain_status)
                            && !"1".equals(model.complain_is_cancel)) {
                        // Who filed the complaint decides the options: the buyer may cancel their
                        // own complaint while it is pending ("0") or in progress ("1"); a seller's
                        // complaint leaves the buyer with no buttons. complain_user_id must be
                        // non-null here.
                        if (model.complain_user_id.equals(model.buyer_id)) {// 仲裁（买家申请）
                            if ("0".equals(model.complain_status)) {
                                holder.status_tip.setText("已申请仲裁");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.VISIBLE);

                                holder.right_btn.setText("取消仲裁");

                                cancelComplain(holder.right_btn,
                                        model.complain_id);
                            } else if ("1".equals(model.complain_status)) {
                                holder.status_tip.setText("仲裁处理中");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.VISIBLE);

                                holder.right_btn.setText("取消仲裁");

                                cancelComplain(holder.right_btn,
                                        model.complain_id);
                            } else if ("2".equals(model.complain_status)) {
                                holder.status_tip.setText("仲裁已结束");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            }
                        } else if (model.complain_user_id.equals(model.seller_id)) {// 仲裁（卖家申请）
                            if ("0".equals(model.complain_status)) {
                                holder.status_tip.setText("卖家已申请仲裁");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            } else if ("1".equals(model.complain_status)) {
                                holder.status_tip.setText("卖家仲裁处理中");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            } else if ("2".equals(model.complain_status)) {
                                holder.status_tip.setText("卖家仲裁已结束");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                } else if ("3".equals(model.order_refund_status)) {
                    holder.status_tip.setText("已修改退款");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);

                    holder.mid_btn.setText("确认交易");
                    holder.right_btn.setText("取消退款");

                    confirmDeal(holder.mid_btn, model);
                    cancelRefund(holder.right_btn, model.order_refund_id);
                } else if ("4".equals(model.order_refund_status)) {
                    holder.status_tip.setText("取消退款");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);
                }
            }
        } else if (model.order_status.equals("2")) { // 已服务
            holder.status_tip.setText("卖家已服务");
            holder.left_btn.setVisibility(View.GONE);
            holder.mid_btn.setVisibility(View.VISIBLE);
            holder.right_btn.setVisibility(View.VISIBLE);

            holder.mid_btn.setText("确认交易");
            holder.right_btn.setText("申请退款");

            confirmDeal(holder.mid_btn, model);
            applyRefund(holder.right_btn, model);

            if (model.order_refund_status != null
                    && !"-1".equals(model.order_refund_status)
                    && !"null".equals(model.order_refund_status)) {
                if ("0".equals(model.order_refund_status)) {
                    holder.status_tip.setText("已申请退款");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);

                    holder.mid_btn.setText("确认交易");
                    holder.right_btn.setText("取消退款");

                    confirmDeal(holder.mid_btn, model);
                    cancelRefund(holder.right_btn, model.order_refund_id);
                } else if ("1".equals(model.order_refund_status)) {
                    holder.status_tip.setText("退款成功");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.GONE);
                    holder.right_btn.setVisibility(View.INVISIBLE);
                } else if ("2".equals(model.order_refund_status)) {
                    holder.status_tip.setText("退款被拒");
                    holder.left_btn.setVisibility(View.VISIBLE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);

                    holder.left_btn.setText("修改退款");
                    holder.mid_btn.setText("确认交易");
                    holder.right_btn.setText("申请仲裁");

                    applyRefund(holder.left_btn, model);
                    confirmDeal(holder.mid_btn, model);
                    applyArbitration(holder.right_btn, model.order_id,
                            model.order_sn);

                    if (model.complain_status != null
                            && !"-1".equals(model.complain_status)
                            && !"1".equals(model.complain_is_cancel)) {
                        if (model.complain_user_id.equals(model.buyer_id)) {// 仲裁（买家申请）
                            if ("0".equals(model.complain_status)) {
                                holder.status_tip.setText("已申请仲裁");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.VISIBLE);

                                holder.right_btn.setText("取消仲裁");

                                cancelComplain(holder.right_btn,
                                        model.complain_id);
                            } else if ("1".equals(model.complain_status)) {
                                holder.status_tip.setText("仲裁处理中");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.VISIBLE);

                                holder.right_btn.setText("取消仲裁");

                                cancelComplain(holder.right_btn,
                                        model.complain_id);
                            } else if ("2".equals(model.complain_status)) {
                                holder.status_tip.setText("仲裁已结束");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            }
                        } else if (model.complain_user_id.equals(model.seller_id)) {// 仲裁（卖家申请）
                            if ("0".equals(model.complain_status)) {
                                holder.status_tip.setText("卖家已申请仲裁");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            } else if ("1".equals(model.complain_status)) {
                                holder.status_tip.setText("卖家仲裁处理中");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            } else if ("2".equals(model.complain_status)) {
                                holder.status_tip.setText("卖家仲裁已结束");
                                holder.left_btn.setVisibility(View.GONE);
                                holder.mid_btn.setVisibility(View.GONE);
                                holder.right_btn.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                } else if ("3".equals(model.order_refund_status)) {
                    holder.status_tip.setText("已修改退款");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.VISIBLE);
                    holder.right_btn.setVisibility(View.VISIBLE);

                    holder.mid_btn.setText("确认交易");
                    holder.right_btn.setText("取消退款");

                    confirmDeal(holder.mid_btn, model);
                    cancelRefund(holder.right_btn, model.order_refund_id);
                } else if ("4".equals(model.order_refund_status)) {
                    holder.status_tip.setText("取消退款");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.GONE);
                    holder.right_btn.setVisibility(View.INVISIBLE);
                }
            }
        } else if (model.order_status.equals("3")) {// 待评价
            holder.status_tip.setText("待评价");

            holder.left_btn.setVisibility(View.GONE);
            holder.mid_btn.setVisibility(View.GONE);
            holder.right_btn.setVisibility(View.VISIBLE);
            holder.right_btn.setText("评价");

            doEvaluation(holder.right_btn, model.order_id);

            // comment_status "1" changes only the label and leaves the evaluate button active.
            if ("1".equals(model.comment_status)) {// 卖家已评价
                holder.status_tip.setText("卖家已评价");
            }
            // comment_status "2" or "3" means this side has evaluated, so the button is hidden.
            // This check runs after the "1" check, so it wins if both could apply.
            if ("2".equals(model.comment_status)
                    || "3".equals(model.comment_status)) {
                holder.status_tip.setText("已评价");
                holder.left_btn.setVisibility(View.GONE);
                holder.mid_btn.setVisibility(View.GONE);
                holder.right_btn.setVisibility(View.INVISIBLE);
            }
        } else if (model.order_status.equals("4")) {// 交易成功，退款成功
            holder.status_tip.setText("交易完成");
            holder.left_btn.setVisibility(View.GONE);
            holder.mid_btn.setVisibility(View.GONE);
            holder.right_btn.setVisibility(View.INVISIBLE);

            if (model.order_refund_status != null
                    && !"-1".equals(model.order_refund_status)
                    && !"null".equals(model.order_refund_status)) {
                if ("1".equals(model.order_refund_status)) {
                    holder.status_tip.setText("退款成功");
                    holder.left_btn.setVisibility(View.GONE);
                    holder.mid_btn.setVisibility(View.GONE);
                    holder.right_btn.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Set on every bind so a reused row opens the model it currently shows.
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                forward(model);
            }
        });
        return cellView;
    }

    /**
     * Adopting goes to the same detail screen as tapping the row; the choice of offer is made
     * there.
     */
    private void goAdopt(Button btn, final RequireModel model) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                forward(model);
            }
        });
    }

    /**
     * Only the dialog's OK path calls deleteRequire; cancel just closes the dialog. gid is the
     * demand's goods_id.
     */
    private void cancelRequire(Button btn, final String gid) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String msg = "确认要取消该问题吗？";
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteRequire(gid);
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                DialogUtil.showConfirmDialog(mContext, "提示", msg, true,
                        okListener, cancelListener);
            }
        });
    }

    /**
     * Opens the payment screen. The user id comes from the app's current user model, not from the
     * user field; requirement_id carries goods_id, and auc_price carries amount.
     */
    private void confirmDeal(Button btn, final RequireModel model) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(mContext, DemandPayActivity.class);
                it.putExtra("user_id", LiveApplication.INSTANCE.getUserModel().user_id);
                it.putExtra("auction", model.auction_id);
                it.putExtra("requirement_id", model.goods_id);
                it.putExtra("auc_price", model.amount);
                mContext.startActivity(it);
            }
        });
    }

    /**
     * Only order_id, amount and order_refund_id are copied into a new MyBuyGoodsModel. The refund
     * screen gets nothing else about the order, and the model must be Serializable or Parcelable
     * to travel as an extra.
     */
    private void applyRefund(Button btn, final RequireModel model) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(mContext, DealRefundActivity.class);
                MyBuyGoodsModel gmodel = new MyBuyGoodsModel();
                gmodel.order_id = model.order_id;
                gmodel.amount = model.amount;
                gmodel.order_refund_id = model.order_refund_id;
                it.putExtra("order", gmodel);
                mContext.startActivity(it);
            }
        });
    }

    /**
     * Sends the request right away with the refund id and the user cookie. No confirmation is
     * asked, and this row is not redrawn here.
     */
    private void cancelRefund(Button btn, final String refundId) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", refundId);
                params.put("user", LiveApplication.INSTANCE.getUserCookie());
                loginModel
                        .doLoginAction(
                                "https://www.app-host.example/index.php?flow=api&ac=cancelRefund",
                                params);
            }
        });
    }

    /**
     * The extra keys are spelled "oderid" and "odersn"; the complaint screen must read exactly
     * these keys.
     */
    private void applyArbitration(Button btn, final String oid, final String orderSn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(mContext, DealComplainActivity.class);
                it.putExtra("oderid", oid);
                it.putExtra("odersn", orderSn);
                mContext.startActivity(it);
            }
        });
    }

    /**
     * Uses the adapter's own context field rather than mContext. The order id goes as
     * "commentdetails", and "view" is set to "dd".
     */
    private void doEvaluation(Button btn, final String oid) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(context, DealCommentActivity.class);
                it.putExtra("commentdetails", oid);
                it.putExtra("view", "dd");
                context.startActivity(it);
            }
        });
    }

    /**
     * Like cancelRefund, this posts at once with the complaint id and user cookie, with no
     * confirmation step.
     */
    private void cancelComplain(Button btn, final String complainId) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", complainId);
                params.put("user", LiveApplication.INSTANCE.getUserCookie());
                loginModel
                        .doLoginAction(
                                "https://www.app-host.example/index.php?flow=api&ac=cancelComplain",
                                params);
            }
        });
    }

    /**
     * Caches the row's child views so bindData can skip lookups; CeeBaseAdapter passes it back on
     * each bind.
     */
    public class CategoryHolder extends CeeCellHolder {
        TextView rqu_name;
        TextView rqu_money;
        TextView rqu_time;
        TextView rqu_content;
        TimeTextView rqu_has_time;
        TextView status_tip;
        TextView rqu_offer;
        TextView cate;
        ImageView qes_img;
        ImageView shop_img;
        TextView shop_name;
        Button left_btn;
        Button mid_btn;
        Button right_btn;
    }

    /**
     * Starts from the map returned by Request.getGoodCate(), adds the user id and cookie, and
     * sends the result through the shared login model.
     */
    protected void callRequest(String user_id) {
        Map<String, String> params = Request.getGoodCate();
        params.put("user_id", user_id);
        params.put("user", LiveApplication.INSTANCE.getUserCookie());
        String url = "https://www.app-host.example/index.php?flow=api&ac=getSipForUserIdAndName";
        loginModel.doLoginAction(url, params);
    }

    /**
     * The only request that sends the constructor's user string as "user" instead of the app
     * cookie.
     */
    private void deleteRequire(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("requirement_id", id);
        params.put("user", user);
        String url = "https://www.app-host.example/index.php?flow=api&ac=requirement_delete";
        loginModel.doLoginAction(url, params);
    }

    /**
     * Passes the whole model plus two flags: no_quote true and self "1". The detail screen reads
     * these to treat the demand as the user's own.
     */
    public void forward(RequireModel model) {
        Intent it = new Intent(mContext, DemandDetailActivity1.class);
        it.putExtra("requiremodel", model);
        it.putExtra("no_quote", true);
        it.putExtra("self", "1");
        mContext.startActivity(it);
    }
}
