/*
 * Fills the document list rows: each DocEntity becomes a row with its title, a second line of
 * department, shortened publish time and pending-type label, and icons chosen from the tab tag
 * given at construction and the entity's attachment flag. Entries flagged by isNbmd get a colored
 * title followed by a red asterisk. Rows are inflated fresh on each getView call and convertView
 * is ignored.
 */
package com.garbeno.yiapp.oa.document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeno.yiapp.R;

import java.util.List;

public class DocAdapter extends BaseAdapter
{
    private static final String TAG = "DocAdapter";
    private List<DocEntity> list;
    private Context context;
    private ListView mListView;
    private String currentTabTag;

    LayoutInflater inflater;

    public DocAdapter(Context context, List<DocEntity> list, ListView listView, String currentTabTag)
    {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.mListView = listView;
        this.currentTabTag = currentTabTag;
    }

    public int getCount()
    {
        return this.list.size();
    }

    public Object getItem(int position)
    {
        return this.list.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DocEntity localDocEntity = (DocEntity) getItem(position);

        if (localDocEntity == null)
            return null;

        View localView = null;

        localView = (LinearLayout) this.inflater.inflate(R.layout.oa_doc_item, null);

        TextView _tv = (TextView) localView.findViewById(R.id.main_document_text1);
        _tv.setText(localDocEntity.getTitle());

        // Publish time must have at least 16 characters or substring throws; a yyyy-MM-dd HH:mm:ss
        // value keeps only its first 16 characters, dropping the seconds.
        String shortDate = localDocEntity.getPubTime().substring(0, 16);
        String dbType = "";
        // dbType codes 1 to 4 map to four fixed labels; any other code leaves the label empty, so
        // the line ends with two spaces.
        if (localDocEntity.getDbType().equals("1")) {
            dbType = "待收公文";
        }
        if (localDocEntity.getDbType().equals("2")) {
            dbType = "待流转公文";
        }
        if (localDocEntity.getDbType().equals("3")) {
            dbType = "待阅公文";
        }
        if (localDocEntity.getDbType().equals("4")) {
            dbType = "已阅公文";
        }
        String text2 = localDocEntity.getPubDept() + "  " + shortDate + "  " + dbType;// 部门 + 日期 + 类型

        TextView _tv2 = (TextView) localView.findViewById(R.id.main_document_text2);
        _tv2.setText(text2);

        Drawable leftDrawble = null;
        // 待办 或待转
        if (currentTabTag.equals("0") || currentTabTag.equals("2")) {
            leftDrawble = this.context.getResources().getDrawable(R.drawable.oa_doc_list_unread);
        }
        // 已办
        if (currentTabTag.equals("1")) {
            leftDrawble = this.context.getResources().getDrawable(R.drawable.oa_doc_list_readed);
        }
        

        // 设置左侧图标+内容间距
        _tv.setCompoundDrawablePadding(12);
        
        // 如果有附件，显示右侧图标
        if (localDocEntity.isHasAttach()) {
            // Setting all four compound drawables at once replaces any set earlier, with the
            // attachment icon on the right only when the entity has one.
            _tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawble, null,
                    this.context.getResources().getDrawable(R.drawable.oa_doc_list_attachment), null);
        } else {
            _tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawble, null, null, null);
        }

        // 拟办公文：标题着色并追加红色星号
        if(localDocEntity.isNbmd()) {
            
            SpannableStringBuilder style = new SpannableStringBuilder(_tv.getText().toString());
            
            int start = _tv.getText().toString().length();
            
            // The title span is set before the append and is exclusive at both ends, so the
            // asterisk does not take the title color; for a 3-character title start is 3 and end
            // is 5, covering " *".
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa1a974")), 0, start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            String str = " *";
            int end = start + str.length();
            style.append(str);
            
            style.setSpan(new ForegroundColorSpan(0xffff0000), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            _tv.setText(style);
            
        }

        return localView;
    }
}
