/*
 * Feeds an expandable list in which each group row shows a group's name, member count and a manage
 * button, and each child row shows one loaded account from the map keyed by the group's id. When a
 * group's memberCount exceeds the accounts loaded for it, one extra load-more child is appended
 * after them. getChildType, getChildrenCount, getChild and getChildView all test that same
 * condition, so row counts and row kinds agree. The group list, child map and listener are held by
 * reference from the constructor, so the caller changes data by mutating them. Taps on a manage
 * button reach MyClickListener with the group position read from the button's tag.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.GroupBean;
import com.jalvonor.smartclient.bean.Jingxiaoshangbean;

import java.util.List;
import java.util.Map;

/**
 * 分组账号管理列表（专用）
 */
public class GroupAccountExpandableAdapter extends BaseExpandableListAdapter {
    private static final String TAG = GroupAccountExpandableAdapter.class.getName();
    public static final int CHILD_TYPE_NORMAL = 0;// 归属于分组的列表项
    public static final int CHILD_TYPE_LOADMORE = 1;// 点击加载更多的列表项

    private Context context;
    private List<GroupBean> groups;
    private Map<String, List<Jingxiaoshangbean>> childs;
    private MyClickListener manageListener;// 分组管理按钮监听

    public GroupAccountExpandableAdapter(Context context, List<GroupBean> groups, Map<String, List<Jingxiaoshangbean>> childs, MyClickListener listener) {
        this.groups = groups;
        this.context = context;
        this.childs = childs;
        this.manageListener = listener;
    }

    /**
     * Derives a page index as one tenth of the accounts already loaded for the group, rounded by
     * Math.round: 25 loaded gives 2.5, which becomes 3, and 4 loaded gives 0.4, which becomes 0.
     * Returns -1 when the group entry is null or no list exists under its id; an out-of-range
     * groupPosition throws from the list itself.
     */
    public long getLoadMorePageIndex(int groupPosition, int childPosition) {
        GroupBean groupBean = groups.get(groupPosition);
        if (groupBean != null) {
            List<Jingxiaoshangbean> childBeans = childs.get(groupBean.id);
            if (childBeans != null) {
                long index = Math.round(childBeans.size() * 0.1);
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * The load-more row sits exactly at index accounts.size(): with memberCount 30 and 10 accounts
     * loaded, positions 0 to 9 are normal and 10 is load-more. When the group has no list, every
     * position counts as normal.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        GroupBean groupBean = groups.get(groupPosition);
        List<Jingxiaoshangbean> accounts = childs.get(groupBean.id);
        if (accounts != null && groupBean.memberCount > accounts.size() && (childPosition == accounts.size()))// 如果子项有数据且数据总数大于当前分组的子项数时，最后一项子项为加载更多操作
            return CHILD_TYPE_LOADMORE;
        return CHILD_TYPE_NORMAL;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list, a null map or a position past the end of the groups gives 0
        // children.
        int count = 0;
        if (groupPosition < groups.size() && childs != null) {
            GroupBean groupBean = groups.get(groupPosition);
            if (groupBean != null) {
                List<Jingxiaoshangbean> accounts = childs.get(groupBean.id);
                if (accounts != null) {// 该分组下有成员的情况
                    count = accounts.size();

                    if (groupBean.memberCount > count)// 该分组下的成员数大于当前加载到的成员数，则将更多操作也放入子项中
                        count++;
                }
            }
        }
        return count;
    }

    @Override
    public GroupBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Jingxiaoshangbean getChild(int groupPosition, int childPosition) {
        // The load-more row has no bean, so callers get null for it and must check before using
        // the result.
        if (getChildType(groupPosition, childPosition) == CHILD_TYPE_NORMAL) {
            List<Jingxiaoshangbean> childBeans = childs.get(groups.get(groupPosition).id);
            return childBeans.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Group rows are inflated once and then reuse the holder stored as the view's plain tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_account_group_list, null);

            holder = new GroupViewHolder();
            holder.arrowIv = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.groupNameTv = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.groupMemberCountTv = (TextView) convertView.findViewById(R.id.tv_group_member_count);// 用于显示分组里的子项数量
            holder.groupMemberManageBtn = (Button) convertView.findViewById(R.id.btn_group_manage);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Any exception while binding is only logged, and the row is still returned, possibly
        // showing content left from a recycled view.
        try {
            holder.arrowIv.setImageDrawable(isExpanded ? (context.getResources().getDrawable(R.drawable.arrow_expanded)) : (context.getResources().getDrawable(R.drawable.arrow_unexpanded)));
            // Concatenating with "" shows a null name as the text "null" instead of failing.
            holder.groupNameTv.setText("" + groups.get(groupPosition).name);
            // The "" prefix makes setText receive a string; passing the int directly would select
            // the setText(int) overload, which looks up a string resource by id.
            holder.groupMemberCountTv.setText("" + groups.get(groupPosition).memberCount);

            // The group position goes into the button's tag because MyClickListener unboxes it to
            // tell which group was tapped; one listener instance serves every group row.
            holder.groupMemberManageBtn.setTag(groupPosition);
            holder.groupMemberManageBtn.setOnClickListener(manageListener);
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        LoadMoreViewHolder loadMoreHolder = null;
        // The row kind is decided before reuse because a recycled convertView may have been built
        // for the other kind. Each holder is stored under a layout id as a keyed tag so the two
        // kinds can be told apart.
        int childType = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            if (childType == CHILD_TYPE_NORMAL) {
                holder = new ChildViewHolder();
                convertView = newChildHolder(holder);
            }

            if (childType == CHILD_TYPE_LOADMORE) {
                loadMoreHolder = new LoadMoreViewHolder();
                convertView = newLoadMoreHolder(loadMoreHolder);
            }
        } else {
            // A recycled view without a load-more holder under that key was built as the other
            // kind, so a fresh load-more row is inflated in its place.
            if (childType == CHILD_TYPE_LOADMORE) {
                loadMoreHolder = (LoadMoreViewHolder) convertView.getTag(R.layout.item_group_loadmore);
                if (loadMoreHolder == null) {
                    loadMoreHolder = new LoadMoreViewHolder();
                    convertView = newLoadMoreHolder(loadMoreHolder);
                }
            }

            // When no holder is found under the looked-up key, a new account row is inflated and
            // returned instead of the recycled view.
            if (childType == CHILD_TYPE_NORMAL) {
                holder = (ChildViewHolder) convertView.getTag(R.layout.item_account_group_list);
                if (holder == null) {
                    holder = new ChildViewHolder();
                    convertView = newChildHolder(holder);
                }

            }
        }

        if (childType == CHILD_TYPE_NORMAL) {
            try {
                // The bean is looked up again by group id and position; any failure, including a
                // missing list, is only logged and leaves the row's earlier content.
                Jingxiaoshangbean bean = childs.get(groups.get(groupPosition).id).get(childPosition);
                holder.photoIv.setImageResource(R.drawable.admin);// TODO 导入用户头像
                holder.statusIv.setImageResource(bean.isEnable() ? R.drawable.jingxiaoshang_status : R.drawable.jingxiaoshang_statusf);// 用户状态(是否可用)
                holder.nameTv.setText(bean.getUser());// 用户名
                holder.typeTv.setText(bean.getTyple());// 账号类型
            } catch (Exception e) {
                Log.e(TAG, "getChildViewError:" + e.toString());
            }
        }

        // Each bind resets the load-more row to show its tip and hide the spinner, so a recycled
        // row never keeps a loading state.
        if (childType == CHILD_TYPE_LOADMORE) {
            loadMoreHolder.loadMorePb.setVisibility(View.INVISIBLE);
            loadMoreHolder.loadMoreTv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Inflates an account row, caches its views in the holder and stores the holder under the
     * item_plantowner_list id as the tag key.
     */
    private View newChildHolder(ChildViewHolder holder) {
        View convertView = View.inflate(context, R.layout.item_plantowner_list, null);
        holder.photoIv = (ImageView) convertView.findViewById(R.id.iv_photo);
        holder.statusIv = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
        holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
        holder.groupTv = (TextView) convertView.findViewById(R.id.tv_group);
        convertView.setTag(R.layout.item_plantowner_list, holder);
        return convertView;
    }

    /**
     * Inflates the load-more row and stores its holder under the item_group_loadmore id, the same
     * key getChildView reads back.
     */
    private View newLoadMoreHolder(LoadMoreViewHolder loadMoreHolder) {
        View convertView = View.inflate(context, R.layout.item_group_loadmore, null);
        loadMoreHolder.loadMorePb = (ProgressBar) convertView.findViewById(R.id.pb_loading);
        loadMoreHolder.loadMoreTv = (TextView) convertView.findViewById(R.id.tv_loadmore_tip);
        convertView.setTag(R.layout.item_group_loadmore, loadMoreHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 容纳有分组的适配器视图
     */
    private class GroupViewHolder {
        ImageView arrowIv;
        TextView groupNameTv;
        TextView groupMemberCountTv;
        Button groupMemberManageBtn;
    }

    /**
     * 容纳属于分组的子项的适配器视图
     */
    private class ChildViewHolder {
        ImageView photoIv;
        ImageView statusIv;
        TextView nameTv;
        TextView typeTv;
        TextView groupTv;

    }

    /**
     * 容纳加载更多子项的视图适配器
     */
    private class LoadMoreViewHolder {
        ProgressBar loadMorePb;
        TextView loadMoreTv;
    }

    /**
     * Base listener for the manage button: onClick unboxes the view's tag to an int position and
     * hands it to myOnClick together with the view. It therefore only works on views whose tag is
     * an Integer, as getGroupView sets.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            myOnClick((Integer) view.getTag(), view);
        }

        public abstract void myOnClick(int position, View view);
    }

}
