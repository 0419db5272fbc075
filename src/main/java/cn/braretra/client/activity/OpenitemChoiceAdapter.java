package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.braretra.client.inventory.R;

import java.util.List;

/**
 * A check list whose state lives in the activity's locationChecked array, one flag per item.
 */
public class OpenitemChoiceAdapter extends BaseAdapter
{

    public OpenitemChoiceAdapter(OpenitemActivity activity, Context paramContext, List paramList)
    {
        super();
        this.activity = activity;
        this.selectedPosition = -1;
        inflater = LayoutInflater.from(paramContext);
        items = paramList;
        // The array is created only once, sized to this list; a later, longer list would index
        // past its end.
        if (activity.locationChecked == null)
        {
            activity.locationChecked = new boolean[paramList.size()];
        }
        for (boolean checked : activity.locationChecked)
        {
        }
    }

    /**
     * Flips the flag at this position; the caller redraws.
     */
    public void toggleItem(int i)
    {
        activity.locationChecked[i] = !activity.locationChecked[i];
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int paramInt)
    {
        return items.get(paramInt);
    }

    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        OpenitemChoiceHolder object;
        if (paramView == null)
        {
            object = new OpenitemChoiceHolder(this);
            paramView = inflater.inflate(R.layout.simple_list_item_single_choice, null);
            paramView.setTag(object);
            object.checkedText = (CheckedTextView)paramView.findViewById(R.id.simple_list_item);
        } else
        {
            object = (OpenitemChoiceHolder)paramView.getTag();
        }
        object.checkedText.setText((CharSequence)items.get(paramInt));
        // The check mark always comes from the shared array, so recycled rows show the right
        // state.
        object.checkedText.setChecked(activity.locationChecked[paramInt]);
        return paramView;
    }

    final OpenitemActivity activity;
    private LayoutInflater inflater;
    private List items;
    private int selectedPosition;
}
