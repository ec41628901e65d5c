/*
 * 物品信息: three single choices - goods type (R.array.goods_type), declared value
 * (R.array.goods_value) and weight (1..MAX_WEIGHT 公斤). The "position" extra, [type, value,
 * weight] indexes of an earlier choice, preselects them (the caller appends to its list, so the
 * last three count); without it the weight starts at 1公斤. 确定 returns RESULT_OK with the texts
 * "type", "value", "weight" ("N公斤") and the indexes as "position".
 */
package com.qs10000.jls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qs10000.jls.R;
import com.qs10000.jls.adapter.GoodsInfoRecyclerViewAdapter;
import com.qs10000.jls.base.BaseActivity;
import com.qs10000.jls.utils.ToastUtils;

import java.util.ArrayList;

public class GoodsInfoActivity extends BaseActivity {

    /** Heaviest weight offered, in 公斤. */
    private static final int MAX_WEIGHT = 20;

    /**
     * Each adapter holds one single choice. getCurrentChoosePosition returns -1 while nothing is
     * chosen, which onClick checks.
     */
    private GoodsInfoRecyclerViewAdapter typeAdapter, valueAdapter, weightAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        initTitle("物品信息");

        String[] types = getResources().getStringArray(R.array.goods_type);
        String[] values = getResources().getStringArray(R.array.goods_value);
        // Index i holds (i + 1)公斤, so index 0 is 1公斤 and index 19 is 20公斤. The weight position
        // returned is therefore the weight minus one.
        String[] weights = new String[MAX_WEIGHT];
        for (int i = 0; i < MAX_WEIGHT; i++) {
            weights[i] = (i + 1) + "公斤";
        }
        typeAdapter = initList(R.id.rv_goods_info_type, types, 4);
        valueAdapter = initList(R.id.rv_goods_info_value, values, 3);
        weightAdapter = initList(R.id.rv_goods_info_weight, weights, 4);

        ArrayList<Integer> position = getIntent().getIntegerArrayListExtra("position");
        // Only the last three entries count. For example, [2, 1, 5, 0, 3, 9] has n = 6, so type 0,
        // value 3 and weight 9 (10公斤) are restored. A list shorter than 3 falls to the else
        // branch.
        if (position != null && position.size() >= 3) {
            int n = position.size();
            restore(typeAdapter, position.get(n - 3), types.length);
            restore(valueAdapter, position.get(n - 2), values.length);
            restore(weightAdapter, position.get(n - 1), weights.length);
        } else {
            weightAdapter.hasDefaultChoose();
        }
        setOnclick(findViewById(R.id.bt_goods_info_confirm));
    }

    private GoodsInfoRecyclerViewAdapter initList(int id, String[] data, int columns) {
        RecyclerView rv = (RecyclerView) findViewById(id);
        rv.setLayoutManager(new GridLayoutManager(context, columns));
        // Lets the enclosing layout take the scroll gestures, so the three grids do not scroll
        // separately inside it.
        rv.setNestedScrollingEnabled(false);
        GoodsInfoRecyclerViewAdapter adapter = new GoodsInfoRecyclerViewAdapter(context, data);
        rv.setAdapter(adapter);
        return adapter;
    }

    private void restore(GoodsInfoRecyclerViewAdapter adapter, Integer pos, int length) {
        // An index at or past the list length is dropped, which leaves that list without a choice.
        // The user then gets the matching toast on 确定.
        if (pos != null && pos < length) {
            adapter.setCurrentChoosePosition(pos);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_goods_info_confirm) {
            return;
        }
        // Lists are checked in the order type, value, weight, and only the first missing one is
        // reported.
        if (typeAdapter.getCurrentChoosePosition() == -1) {
            ToastUtils.showToast(context, "请选择物品类型");
        } else if (valueAdapter.getCurrentChoosePosition() == -1) {
            ToastUtils.showToast(context, "请选择物品价值");
        } else if (weightAdapter.getCurrentChoosePosition() == -1) {
            ToastUtils.showToast(context, "请选择物品重量");
        } else {
            // The order type, value, weight must match what onCreate reads back as the last three
            // entries.
            ArrayList<Integer> position = new ArrayList<>();
            position.add(typeAdapter.getCurrentChoosePosition());
            position.add(valueAdapter.getCurrentChoosePosition());
            position.add(weightAdapter.getCurrentChoosePosition());
            Intent data = new Intent();
            data.putExtra("type", typeAdapter.getCurrentChoose());
            data.putExtra("value", valueAdapter.getCurrentChoose());
            data.putExtra("weight", weightAdapter.getCurrentChoose());
            data.putIntegerArrayListExtra("position", position);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
