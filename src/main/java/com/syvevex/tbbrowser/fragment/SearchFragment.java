/*
 * Takes a search keyword and opens SearchActivity with it, either from the search button or from
 * the keyboard's send or enter action. onCreateView finds the views, and onActivityCreated then
 * wires the listeners through init, so the fields are set before any listener can run. Both paths
 * show a toast for a blank entry, pass the text under the "key" extra, empty the field and hide
 * the keyboard. Only the button path also moves focus away from the field.
 */
package com.syvevex.tbbrowser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.activity.SearchActivity;
import com.syvevex.tbbrowser.util.CommonUtil;

/**
 * @类说明： 搜索界面
 */
@SuppressLint("NewApi")
public class SearchFragment extends Fragment {

    private EditText mKey;
    private Button mSearch;
    private TextView mTVTip;
    private LinearLayout mLinearLay;//只负责点击 “搜索” 时候获取 搜索框 失去焦点

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_new, container,
                false);
        mSearch = (Button) view.findViewById(R.id.btn_search);
        mKey = (EditText) view.findViewById(R.id.et_search);
        mTVTip = (TextView) view.findViewById(R.id.tv_search_tips);
        mLinearLay = (LinearLayout) view.findViewById(R.id.ly_search_taobao);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Called from onActivityCreated, after onCreateView has assigned mKey, mSearch, mTVTip and
     * mLinearLay, which every listener here uses.
     */
    private void init() {
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed only for this test, so whitespace-only input such as "   "
                // counts as empty and shows the toast.
                if(mKey.getText().toString()!=null&&!"".equals(mKey.getText().toString().trim())) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The untrimmed text is sent, so " shoes " reaches SearchActivity with its
                    // spaces.
                    intent.putExtra("key", mKey.getText().toString());
                    getActivity().startActivity(intent);
                    mKey.setText("");
                    CommonUtil.hideKeyboard(getActivity());
                    mKey.clearFocus();// 搜索完毕后主动清除焦点，收回键盘
                    // The layout is made focusable first because requestFocus only succeeds on a
                    // focusable view. Taking focus here keeps it off the search field once that
                    // field has been cleared.
                    mLinearLay.setFocusable(true);
                    mLinearLay.setFocusableInTouchMode(true);
                    mLinearLay.requestFocus();
                    mLinearLay.requestFocusFromTouch();
                }else{
                    Toast.makeText(getActivity(),"请输入商品名称",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Returning true consumes the action. Returning false for any other action, such as next
        // or done, leaves its default handling in place.
        mKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId,
                                          KeyEvent event) {
                // Like the button, a blank field only shows the toast.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        ||(event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())){
                    if ("".equals(mKey.getText().toString().trim())) {
                        Toast.makeText(getActivity(),"请输入商品名称",Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("key", mKey.getText().toString());
                    getActivity().startActivity(intent);
                    mKey.setText("");
                    // Unlike the button path, this path leaves focus on the field.
                    CommonUtil.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        mTVTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


}
