/*
 * Builds an expandable book picker: type 0 rows are course groups that open or close their book
 * rows on tap, and type 1 rows are books with an AddGoodsView quantity control. On a quantity
 * change, updateOrder takes the year from the book's group row and creates, updates or removes a
 * BookOrderBean in selectedOrders, keyed by course id. It then calls the CountChangeListener and
 * stores the count in goodsCounts, so a rebound row shows it again.
 */
package com.kj2100.xheducation.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.BookOrderBean;
import com.kj2100.xheducation.bean.UnionYearClassBean;
import com.kj2100.xheducation.view.AddGoodsView;

import java.util.List;

public class BookListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    //key---courseId value---count
    private SparseIntArray goodsCounts;
    //选择之后书的原数据
    private SparseArray<BookOrderBean> selectedOrders;

    public BookListAdapter(List<MultiItemEntity> data) {
        super(data);
        // bindItem casts by these numbers, so each bean's getItemType must report 0 for a group
        // and 1 for a book.
        addItemType(0, R.layout.item_book_parent);
        addItemType(1, R.layout.item_book_child);
        goodsCounts = new SparseIntArray();
        selectedOrders = new SparseArray<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean
                        parent = (UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean) item;
                holder.setText(R.id.tv_book_type_item_book_parent, parent.getYearBookCourseType());
                holder.itemView.setOnClickListener(v -> toggleExpand(holder, parent, v));
                break;
            case 1:
                UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean
                        child = (UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean) item;
                // Integer.parseInt throws NumberFormatException on a non-numeric id; the parsed id
                // keys both goodsCounts and selectedOrders.
                final int courseId = Integer.parseInt(child.getBookCourseID());
                holder.setText(R.id.tv_bookName_item_bookChild, child.getBookName())
                        .setText(R.id.tv_bookClass_item_bookChild, child.getCourseName())
                        .setText(R.id.tv_bookPrice_item_bookChild, "¥ " + child.getBookMoney());
                AddGoodsView view = holder.getView(R.id.agv_item_bookChild);
                view.setListener(count -> updateOrder(item, courseId, child, count));
                // goodsCounts.get yields 0 for a course with no stored count, so an untouched book
                // row starts empty.
                view.setGoodsCount(goodsCounts.get(courseId));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the holder's position at click time and passes true for the library's animate flag;
     * the group bean's expanded flag picks expand or collapse.
     */
    private void toggleExpand(BaseViewHolder holder, UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean parent, View v) {
        int position = holder.getAdapterPosition();
        if (parent.isExpanded()) {
            collapse(position, true);
        } else {
            expand(position, true);
        }
    }

    /**
     * Both selectedOrders and goodsCounts change only inside this check, so nothing is recorded
     * while no listener is set.
     */
    private void updateOrder(MultiItemEntity item, int courseId,
                             UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean child, int count) {
        if (listener != null) {
            //拿到父Item并取出实体数据中的年份
            int parentPos = getParentPosition(item);
            String year = ((UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean) getData().get(parentPos)).getBookCourseYearNum();
            // Zero or below drops the course; a positive count reuses the course's existing bean
            // or makes one, then overwrites book, count and year, so raising 1 to 2 keeps the same
            // bean with count 2.
            if (count <= 0) {
                selectedOrders.remove(courseId);
            } else {
                BookOrderBean bookBean = selectedOrders.get(courseId);
                if (bookBean == null) {
                    bookBean = new BookOrderBean();
                }
                bookBean.setBookBean(child);
                bookBean.setCount(count);
                bookBean.setYear(year);
                selectedOrders.put(courseId, bookBean);
            }
            listener.onCountChange();
            goodsCounts.append(courseId, count);
        }
    }

    private CountChangeListener listener;

    public void setListener(CountChangeListener listener) {
        this.listener = listener;
    }

    public interface CountChangeListener {
        void onCountChange();
    }

    public SparseArray<BookOrderBean> getSelectedOrders() {
        return selectedOrders;
    }
}
