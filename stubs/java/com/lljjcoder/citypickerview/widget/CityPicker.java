// Stand-in for citypickerview's CityPicker: a dialog with three linked columns (province, city, district) over the
// small region list in citypicker/regions.json, starting at the Builder's province, city and district; its confirm
// button calls OnCityItemClickListener.onSelected(province, city, district).
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    /** Region names: provinces, the cities of each province, the districts of each city. */
    private static List<String> provinces;
    private static List<List<String>> cities;
    private static List<List<List<String>>> districts;

    private final Builder builder;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private final AlertDialog dialog;
    private OnCityItemClickListener listener;

    private CityPicker(Builder b) {
        builder = b;
        loadRegions();
        Context context = b.context;

        provincePicker = newColumn(context);
        cityPicker = newColumn(context);
        districtPicker = newColumn(context);
        if (b.onlyShowProvinceAndCity) {
            districtPicker.setVisibility(View.GONE);
        }

        int p = Math.max(0, provinces.indexOf(b.province));
        fill(provincePicker, provinces, p, b.provinceCyclic);
        int c = Math.max(0, cities.get(p).indexOf(b.city));
        fill(cityPicker, cities.get(p), c, b.cityCyclic);
        int d = Math.max(0, districts.get(p).get(c).indexOf(b.district));
        fill(districtPicker, districts.get(p).get(c), d, b.districtCyclic);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, cities.get(newVal), 0, builder.cityCyclic);
                fill(districtPicker, districts.get(newVal).get(0), 0, builder.districtCyclic);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, districts.get(provincePicker.getValue()).get(newVal), 0, builder.districtCyclic);
            }
        });

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        columns.addView(provincePicker, column());
        columns.addView(cityPicker, column());
        columns.addView(districtPicker, column());

        TextView title = new TextView(context);
        title.setText(b.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(b.textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.textSize + 2);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        if (b.titleBackgroundColor != null) {
            title.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        }

        dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener == null) {
                            return;
                        }
                        String province = provinces.get(provincePicker.getValue());
                        String city = cities.get(provincePicker.getValue()).get(cityPicker.getValue());
                        if (builder.onlyShowProvinceAndCity) {
                            listener.onSelected(province, city);
                        } else {
                            String district = districts.get(provincePicker.getValue())
                                    .get(cityPicker.getValue()).get(districtPicker.getValue());
                            listener.onSelected(province, city, district);
                        }
                    }
                })
                .create();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
        if (builder.confirTextColor != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(builder.confirTextColor));
        }
        if (builder.cancelTextColor != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(builder.cancelTextColor));
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    private NumberPicker newColumn(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has text colour and size setters only from API 29, so on older devices the
        // builder's textColor and textSize never reach these columns, though the library's own
        // wheels apply them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(builder.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static LinearLayout.LayoutParams column() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /** Shows these names in the column, at the given index. */
    private static void fill(NumberPicker picker, List<String> names, int index, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[names.size()]));
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static synchronized void loadRegions() {
        if (provinces != null) {
            return;
        }
        InputStream in = CityPicker.class.getClassLoader().getResourceAsStream("citypicker/regions.json");
        if (in == null) {
            throw new IllegalStateException("citypicker/regions.json not found");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            List<String> p = new ArrayList<String>();
            List<List<String>> c = new ArrayList<List<String>>();
            List<List<List<String>>> d = new ArrayList<List<List<String>>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                p.add(province.getString("name"));
                JSONArray cityArray = province.getJSONArray("cities");
                List<String> cityNames = new ArrayList<String>();
                List<List<String>> cityDistricts = new ArrayList<List<String>>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    cityNames.add(city.getString("name"));
                    JSONArray districtArray = city.getJSONArray("districts");
                    List<String> districtNames = new ArrayList<String>();
                    for (int k = 0; k < districtArray.length(); k++) {
                        districtNames.add(districtArray.getString(k));
                    }
                    cityDistricts.add(districtNames);
                }
                c.add(cityNames);
                d.add(cityDistricts);
            }
            cities = c;
            districts = d;
            provinces = p;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read citypicker/regions.json", e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad citypicker/regions.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    public static class Builder {

        private final Context context;
        private int textSize = 18;
        private String title = "";
        private String titleBackgroundColor;
        private String confirTextColor;
        private String cancelTextColor;
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        /** In sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** Kept only: the stand-in's columns show the platform's number of rows. */
        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        /** Kept only: the stand-in's columns use the platform's row spacing. */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean flag) {
            this.onlyShowProvinceAndCity = flag;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
