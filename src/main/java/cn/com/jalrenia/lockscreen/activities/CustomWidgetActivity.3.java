package cn.com.jalrenia.lockscreen.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import cn.com.jalrenia.lockscreen.R;
import cn.com.jalrenia.lockscreen.Task;
import cn.com.jalrenia.lockscreen.models.LockScreen;
import cn.com.jalrenia.lockscreen.models.Widget;
import cn.com.jalrenia.lockscreen.utils.Constant;
import cn.com.jalrenia.lockscreen.utils.JsonUtil;
import cn.com.jalrenia.lockscreen.utils.T;
import cn.com.jalrenia.lockscreen.weather.City;
import cn.com.jalrenia.lockscreen.weather.Provice;
import cn.com.jalrenia.lockscreen.weather.WeatherCityListAdapter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing the bottom widgets of a lock screen and for picking the weather city.
 */
public class CustomWidgetActivity extends AppCompatActivity {
    private LockScreen lockScreen;
    private ViewGroup frameWidget;
    public Context self;
    public int cur_widget_id;
    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which AndroidX requires of registerForActivityResult.
     */
    public final ActivityResultLauncher<Intent> chooseBg = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::chooseBgCallback);

    /**
     * 获取天气城市列表弹窗
     */
    public void changeCity() {
        showCityDialog(new Task<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                if (aBoolean) {
                    //修改了城市
                    T.putSP(self, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", "");
                    Toast.makeText(self, R.string.change_city_success, Toast.LENGTH_SHORT).show();
                } else {
                    //未修改城市
                    Toast.makeText(self, R.string.dialog_city_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 添加锁屏项
     *
     * @param widgetId 锁屏项id
     */
    public void addWidget(final int widgetId) {
        // Each widget takes slots: big ones take 2 and the rest take 1, out of 4 slots. For
        // example, one big and one small widget make 3, so one more small widget fits but a big
        // one does not.
        int count = 0;
        for (Widget w : lockScreen.getBottomWidget()) {
            count += (isBigWidget(w.getId())) ? 2 : 1;
        }
        if (lockScreen.getBottomWidget().size() == 0) {
            findViewById(R.id.add).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add).setVisibility(View.GONE);
        }
        // The count covers only widgets already added, so 4 used slots means the area is full.
        if (count > 3) {
            Toast.makeText(this, this.getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();
            return;
        }
        // With 3 slots used, only a 1-slot widget still fits.
        if (count > 2 && isBigWidget(widgetId)) {
            Toast.makeText(this, this.getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();
            return;
        }
        if (widgetId == Constant.WIDGET_ID_DEVICE_MODEL || widgetId == Constant.WIDGET_ID_TEXT_LONG || widgetId == Constant.WIDGET_ID_TEXT_SHORT || widgetId == Constant.WIDGET_ID_TEXT_SINGLEWORD) {
            //文字输入框
            showInputText(widgetId, new Task<String>() {
                @Override
                public void callback(String text) {
                    addWidgetTextCallback(widgetId, text);
                }
            });
        } else if (widgetId == Constant.WIDGET_ID_GUMEI_YUAN || widgetId == Constant.WIDGET_ID_GUMEI_FANG) {
            // The id is stored because the image result arrives later through chooseBg and the
            // crop step, not in this call.
            cur_widget_id = widgetId;
            getImageFromGallery();
        } else {
            lockScreen.getBottomWidget().add(new Widget(widgetId, ""));
            addWidget();
        }
    }

    public void addWidgetTextCallback(final int widgetId, String text) {
        lockScreen.getBottomWidget().add(new Widget(widgetId, text));
        addWidget();
    }

    /**
     * 显示输入文字框
     *
     * @param widgetId 模块ID
     * @param task     点击回调
     */
    private void showInputText(final int widgetId, final Task<String> task) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_input_text, null);
        final EditText editText = (EditText) v.findViewById(R.id.edt_input);
        if (widgetId == Constant.WIDGET_ID_DEVICE_MODEL) {
            editText.setHint(Build.MODEL);
        } else if (widgetId == Constant.WIDGET_ID_TEXT_SINGLEWORD) {
            editText.setHint(R.string.single_word_error);
        }
        //输入框显示
        AlertDialog d = new AlertDialog.Builder(this).setView(v).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString();
                // A single-word widget needs exactly one character. The dialog still closes, so a
                // rejected entry adds nothing.
                if (widgetId == Constant.WIDGET_ID_TEXT_SINGLEWORD && text.length() != 1) {
                    Toast.makeText(CustomWidgetActivity.this, R.string.single_word_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                showInputTextConfirm(task, editText, dialog, which);
            }
        }).create();
        d.show();
        // getButton returns the button only after show(), so the colour is set after it.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    public static void showInputTextConfirm(Task task, EditText editText, DialogInterface dialog, int which) {
        String text = editText.getText().toString();
        task.callback(text);
    }

    public void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        chooseBg.launch(intent);
    }

    public void chooseBgCallback(ActivityResult result) {
        // A cancelled pick returns no data and is ignored, leaving cur_widget_id as it was.
        if (result != null && result.getData() != null) {
            String url = result.getData().getDataString();
            beginCrop(url);
        }
    }

    public void beginCrop(String uri) {
        //剪裁图片
        int width = T.getScreenWidth(self);
        // The millisecond timestamp in the name gives each crop its own file in the app's files
        // directory.
        String filename = "gumei_" + T.getNow().getTime() + ".jpg";
        UCrop uCrop = UCrop.of(Uri.parse(uri), Uri.fromFile(new File(getApplicationContext().getFilesDir().getAbsolutePath(), filename)))
                .withAspectRatio(width, width);
        Intent intent = uCrop.getIntent(CustomWidgetActivity.this);
        cropBg.launch(intent);
    }

    /**
     * 显示天气城市列表弹窗
     *
     * @param task 点击回调
     */
    private void showCityDialog(Task<Boolean> task) {
        String cityname = T.getSP(self, "WEATHER_CITY_NAME", "weather_city_name", "");
        String citycode = T.getSP(self, "WEATHER_CITY_CODE", "weather_city_code", "");
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_city_list, null);
        ExpandableListView dialog_city_list_exlistview = (ExpandableListView) v.findViewById(R.id.dialog_city_list_exlistview);
        TextView dialog_city_list_cityname = (TextView) v.findViewById(R.id.dialog_city_list_cityname);
        // The current city is shown only when both name and code are saved. The tag holds the code
        // and the text holds the name.
        if (!T.isBlank(cityname) && !T.isBlank(citycode)) {
            //原有内容
            dialog_city_list_cityname.setText(cityname);
            dialog_city_list_cityname.setTag(citycode);
        }
        List<Provice> proviceList = new ArrayList<Provice>(); //省列表
        //列表数据初始化
        JSONObject json = JsonUtil.loadJsonFromAsset(self, "citys.json");
        if (json != null) {
            //城市代码
            JSONArray citys = json.optJSONArray("城市代码");
            if (citys != null && citys.length() > 0) {
                for (int i = 0; i < citys.length(); i++) {
                    try {
                        // A malformed entry throws here or in the inner loop, and that whole
                        // province is skipped.
                        JSONObject o = citys.getJSONObject(i);
                        String provice = o.optString("省");
                        // Provinces without a name are left out, so list indexes follow only the
                        // kept provinces.
                        if (!T.isBlank(provice)) {
                            //省名存在
                            Provice mProvice = new Provice();
                            mProvice.setName(provice);
                            //城市列表
                            List<City> cityList = new ArrayList<City>();
                            // A province without a "市" array still appears, but with an empty city
                            // list.
                            JSONArray cityarr = o.optJSONArray("市");
                            if (cityarr != null && cityarr.length() > 0) {
                                for (int k = 0; k < cityarr.length(); k++) {
                                    JSONObject c = cityarr.getJSONObject(k);
                                    //省内城市列表信息
                                    String city_name = c.optString("市名");
                                    String city_code = c.optString("编码");
                                    City mCity = new City();
                                    mCity.setName(city_name);
                                    mCity.setCode(city_code);
                                    cityList.add(mCity);
                                }
                            }
                            mProvice.setCityList(cityList);
                            //省信息存入
                            proviceList.add(mProvice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        dialog_city_list_exlistview.setAdapter(new WeatherCityListAdapter(self, proviceList));
        dialog_city_list_exlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions map straight into proviceList because the adapter was built from the
                // same list.
                City city = proviceList.get(groupPosition).getCityList().get(childPosition);
                dialog_city_list_cityname.setText(city.getName());
                dialog_city_list_cityname.setTag(city.getCode());
                return false;
            }
        });
        //展开一个省时收起其他省
        dialog_city_list_exlistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other group keeps at most one province open.
                for (int i = 0; i < proviceList.size(); i++) {
                    if (groupPosition != i) {
                        dialog_city_list_exlistview.collapseGroup(i);
                    }
                }
            }
        });
        dialog_city_list_exlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    // The group is expanded without animation and scrolled into view. Returning
                    // true stops the list's default toggle from running as well.
                    parent.expandGroup(groupPosition, false);
                    parent.setSelectedGroup(groupPosition);
                }
                return true;
            }
        });
        AlertDialog d = new AlertDialog.Builder(this).setView(v).setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean bcitychange = false;
                //确认 判断是否有更改城市
                String new_name = String.valueOf(dialog_city_list_cityname.getText());
                String new_code = String.valueOf(dialog_city_list_cityname.getTag());
                // Any non-blank name and code count as a change, including a city prefilled from
                // prefs and left untouched. Otherwise prefs are unchanged and the callback gets
                // false.
                if (!T.isBlank(new_name) && !T.isBlank(new_code)) {
                    //有改动
                    bcitychange = true;
                    T.putSP(self, "WEATHER_CITY_NAME", "weather_city_name", new_name);
                    T.putSP(self, "WEATHER_CITY_CODE", "weather_city_code", new_code);
                }
                //回调
                task.callback(bcitychange);
            }
        }).create();
        d.show();
        d.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * 添加锁屏项到预览
     */
    private void addWidget() {
        if (lockScreen.getBottomWidget().size() == 0) {
            findViewById(R.id.add).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add).setVisibility(View.GONE);
        }
        // The preview rebuilds from scratch and shows at most the first four widgets. Only the
        // first is laid out with false.
        ArrayList<Widget> widgets = lockScreen.getBottomWidget();
        frameWidget.removeAllViews();
        if (widgets.size() > 0) {
            addLayout(0, widgets.get(0), false);
        }
        if (widgets.size() > 1) {
            addLayout(1, widgets.get(1), true);
        }
        if (widgets.size() > 2) {
            addLayout(2, widgets.get(2), true);
        }
        if (widgets.size() > 3) {
            addLayout(3, widgets.get(3), true);
        }
        // Colour is applied after all child layouts are added so it reaches them too.
        setColor(frameWidget);
    }
}
