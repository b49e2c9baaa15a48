/*
 * Hosts the app's four main tabs and keeps static state that other classes can read. select
 * switches tabs by showing one of four tab views and by adding or showing the shop and task
 * fragments in one committed transaction; the shop tab swaps among four coin fragments the same
 * way. The home tab loads its icon strip, news tabs and ten countdown cells through
 * RequestService, the navigation tab loads an app list, and onCreate also fetches an ad model.
 * EventBus handlers on the main thread reload the icons and the task fragment after a
 * RefreshTaskModel, pass WeChat codes on, and update two counters.
 */
package com.qualeza.allpowerful.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeza.allpowerful.R;
import com.qualeza.allpowerful.adapter.AppShowListAdapter;
import com.qualeza.allpowerful.adapter.MainRedAdapter;
import com.qualeza.allpowerful.adapter.MainTabFragmentAdapter;
import com.qualeza.allpowerful.adapter.MainTopAdapter;
import com.qualeza.allpowerful.fragment.CoinFragment;
import com.qualeza.allpowerful.fragment.CoinMenuFragment;
import com.qualeza.allpowerful.fragment.TaskFragment;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MainRedModel;
import com.qualeza.allpowerful.model.MainTopCountModel;
import com.qualeza.allpowerful.model.MainTopModelList;
import com.qualeza.allpowerful.model.MenuConfigModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.model.PddTopCountModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.model.TuiaAdDataModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.TuiaBuilder;
import com.qualeza.allpowerful.view.MainTopView;
import com.qualeza.allpowerful.view.MainTopViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Home, shop, navigation and task tabs. Views of the home and navigation tabs are shown and hidden;
 * the shop and task fragments are added when first shown, then hidden and shown with fragment
 * transactions.
 */
public class MainActivity extends BaseActivity {

    /**
     * requestTuia's onNext fills this field; it is null until that reply arrives. It is public and
     * static, so code outside this activity can read it without a reference.
     */
    public static TuiaAdDataModel tuiaAdDataModel;
    /**
     * Holds the last navigation list received, which is also handed to the adapter; it is null
     * until the first reply.
     */
    public static List<PackageInfListModel.PackageInf> appListfModels;
    /**
     * Set true the first time the home tab is selected, and never set back to false in this class.
     */
    public static boolean mainHasShow;
    /**
     * True between onStop and onStart of this activity, so it tells whether the main screen is out
     * of view.
     */
    public static boolean appIsStop;
    /**
     * Replaced with the full list of installed applications each time requestTuia runs, just
     * before the ad request is built.
     */
    public static List<ApplicationInfo> tuiaApplicationInfos = new ArrayList<>();

    /**
     * Indexed like the tabs: 0 home, 1 shop, 2 navigation, 3 task.
     */
    private View[] tabViews;
    private Fragment[] shopFragments;
    /**
     * The shop fragment currently chosen, one of shopFragments. It starts as coinFragment and is
     * the fragment select shows for the shop tab.
     */
    private Fragment shopFragment;
    private CoinFragment coinFragment;
    private TaskFragment taskFragment;
    private TextView tv_main_count;
    private MainTopView mtv_main;
    private RelativeLayout rl_main_red;
    private MainRedAdapter mainRedAdapter;
    private List<MainRedModel> redModels = new ArrayList<>();
    private AppShowListAdapter appShowListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Before the fragments make their views: TaskFragment clicks the global red's float.
        addGlobalRedView();
        initView();
        requestTuia();
    }

    private void initView() {
        // tabViews and tabIds must be in the same order, because a click on tabIds[i] calls
        // select(i) and select shows tabViews[index].
        tabViews = new View[]{findViewById(R.id.ll_main_home), findViewById(R.id.ll_main_shop),
                findViewById(R.id.ll_main_navigation), findViewById(R.id.fl_main_task)};
        int[] tabIds = {R.id.tv_main_home, R.id.tv_main_shop, R.id.tv_main_navigation, R.id.tv_main_task};
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }

        // The fire fragment gets a header and a top bar here, and it is kept in a field so
        // PddTopCountModel updates can reach it.
        coinFragment = new CoinFragment();
        coinFragment.setType(Contacts.fire);
        coinFragment.setNeedHeader(true);
        coinFragment.setNeedTop(true);
        shopFragments = new Fragment[]{coinFragment, coinMenuFragment(Contacts.nine),
                coinMenuFragment(Contacts.news), coinMenuFragment(Contacts.boutique)};
        shopFragment = coinFragment;
        taskFragment = new TaskFragment();
        int[] shopIds = {R.id.tv_main_shop_fire, R.id.tv_main_shop_nine, R.id.tv_main_shop_news, R.id.tv_main_shop_boutique};
        for (int i = 0; i < shopFragments.length; i++) {
            final Fragment fragment = shopFragments[i];
            findViewById(shopIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the old fragment and showing the new one happen in one transaction,
                    // so they apply together. Picking the current fragment again hides and reshows
                    // it in the same commit, which leaves it shown.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(shopFragment);
                    shopFragment = fragment;
                    // commitNow applies the change at once, so the fragment is added or shown
                    // before the click returns.
                    show(transaction, fragment, true, R.id.fl_main_shop).commitNow();
                }
            });
        }

        // Home and navigation are set up before select(0). That call then shows the home view and
        // adds no fragment, since neither the shop tab nor the task tab is chosen.
        initHome();
        initNavigation();
        select(0);
    }

    private Fragment coinMenuFragment(int type) {
        CoinMenuFragment fragment = new CoinMenuFragment();
        Bundle bundle = new Bundle();
        // The type goes both into the arguments, which a fragment keeps when the system recreates
        // it, and into the setter.
        bundle.putString("type", type + "");
        fragment.setArguments(bundle);
        fragment.setType(type);
        return fragment;
    }

    private void select(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: select(3) right after start hides nothing, since the shop fragment was never
        // added, and adds taskFragment to fl_main_task. A later select(1) hides the task fragment
        // and adds or shows the current shop fragment.
        show(transaction, shopFragment, index == 1, R.id.fl_main_shop);
        show(transaction, taskFragment, index == 3, R.id.fl_main_task);
        transaction.commitNow();
        if (index == 0) {
            mainHasShow = true;
        }
    }

    /**
     * A fragment makes its views, and starts its work, the first time it shows.
     */
    private FragmentTransaction show(FragmentTransaction transaction, Fragment fragment, boolean show, int containerId) {
        if (show) {
            // Only a fragment that has already been added can be shown or hidden. A fragment that
            // should stay hidden and was never added is simply left out of the transaction.
            return fragment.isAdded() ? transaction.show(fragment) : transaction.add(containerId, fragment);
        }
        return fragment.isAdded() ? transaction.hide(fragment) : transaction;
    }

    public void selectMain() {
        select(0);
    }

    public void selectNavigation() {
        select(2);
    }

    private void initHome() {
        tv_main_count = findViewById(R.id.tv_main_count);
        rl_main_red = findViewById(R.id.rl_main_red);
        // Ten empty placeholders, one for each countdown flow, laid out in a five-column grid as
        // two rows of five.
        for (int i = 0; i < 10; i++) {
            redModels.add(new MainRedModel());
        }
        RecyclerView rv_main_red = findViewById(R.id.rv_main_red);
        rv_main_red.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter is given two views from outside the grid: the global red's top view and
        // ling_main.
        mainRedAdapter = new MainRedAdapter(this, findViewById(R.id.layout_globalred_topred), findViewById(R.id.ling_main));
        mainRedAdapter.refreshDatas(redModels);
        rv_main_red.setAdapter(mainRedAdapter);
        findViewById(R.id.tv_main_red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the panel; the models keep their last countdown values until
                // the next requestRed.
                rl_main_red.setVisibility(View.GONE);
            }
        });

        mtv_main = findViewById(R.id.mtv_main);
        mtv_main.setOnClickTopLisener(new MainTopAdapter.OnClickTopLisener() {
            @Override
            public void onClickRed() {
                // Each tap on the red entry reopens the panel and requests all ten countdowns
                // again.
                rl_main_red.setVisibility(View.VISIBLE);
                requestRed();
            }
        });
        requestHomeIcons();

        MainTopViewPager vp_main = findViewById(R.id.vp_main);
        final MainTabFragmentAdapter mainTabFragmentAdapter = new MainTabFragmentAdapter(getSupportFragmentManager());
        vp_main.setAdapter(mainTabFragmentAdapter);
        // The news tabs come from the menu.news config. Until that reply arrives, no list is set
        // on the pager adapter here, and an error or failure leaves it that way.
        RequestService.getMenuConfig("menu.news", new BaseObserver<BaseModel<MenuConfigModel>>() {
            @Override
            protected void onSuccees(BaseModel<MenuConfigModel> t) throws Exception {
                mainTabFragmentAdapter.setList(t.data.list);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    /**
     * The icons carry whether their task can still be done for the user, so they follow a login.
     */
    private void requestHomeIcons() {
        RequestService.getHomeIcons(new BaseObserver<BaseModel<MainTopModelList>>() {
            @Override
            protected void onSuccees(BaseModel<MainTopModelList> t) throws Exception {
                // The reply's list is handed to the top view; errors and failures do nothing here.
                mtv_main.refreshData(t.data.list);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
    }

    /**
     * Fills the ten countdown cells, flows countDownFlow1 to countDownFlow10, in the models the
     * adapter already holds.
     */
    private void requestRed() {
        for (int i = 0; i < redModels.size(); i++) {
            final MainRedModel mainRedModel = redModels.get(i);
            // Flow names count from 1, so index 0 asks for countDownFlow1. The final model
            // reference lets each reply update its own cell, whatever order the ten replies arrive
            // in.
            RequestService.nextRedFlow("countDownFlow" + (i + 1), new BaseObserver<BaseModel<NextRedModel>>() {
                @Override
                protected void onSuccees(BaseModel<NextRedModel> t) throws Exception {
                    mainRedModel.serverCountDown = t.data.serverCountDown;
                    mainRedModel.sequenceNow = t.data.sequenceNow;
                    mainRedModel.sequenceTotal = t.data.sequenceTotal;
                    // The whole grid is redrawn on each reply, so one tap leads to up to ten
                    // redraws.
                    mainRedAdapter.notifyDataSetChanged();
                }

                @Override
                protected void onApiError(String code, String msg) throws Exception {
                }

                @Override
                protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                }
            });
        }
    }

    private void initNavigation() {
        RecyclerView rv_main_navigation = findViewById(R.id.rv_main_navigation);
        rv_main_navigation.setLayoutManager(new LinearLayoutManager(this));
        appShowListAdapter = new AppShowListAdapter(this, true);
        rv_main_navigation.setAdapter(appShowListAdapter);
        RequestService.getNavigationApps(new BaseObserver<BaseModel<PackageInfListModel>>() {
            @Override
            protected void onSuccees(BaseModel<PackageInfListModel> t) throws Exception {
                // The static field is set before the adapter gets the list, and the adapter copies
                // the list's items into its own list.
                appListfModels = t.data.list;
                appShowListAdapter.refreshData(appListfModels);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }
        });
        findViewById(R.id.tv_main_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppShowListActivity.startToMe(MainActivity.this, true);
            }
        });
        findViewById(R.id.tv_main_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.startToMe(MainActivity.this);
            }
        });
        findViewById(R.id.tv_main_kouling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedKoulingActivity.startToMe(MainActivity.this);
            }
        });
    }

    private void requestTuia() {
        // Flag 0 asks the package manager for the basic info of every installed application.
        tuiaApplicationInfos = getPackageManager().getInstalledApplications(0);
        TuiaBuilder tuiaBuilder = new TuiaBuilder();
        tuiaBuilder.build();
        // This is a plain RxJava Observer rather than a BaseObserver. Only onNext does anything,
        // so an error leaves tuiaAdDataModel as it was.
        RequestService.getTuiaAd(tuiaBuilder, new Observer<TuiaAdDataModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TuiaAdDataModel model) {
                tuiaAdDataModel = model;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void showShare(final TaskModel taskModel) {
        new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 shares to WeChat friends, 1 to moments.
                new TaskService(MainActivity.this).shareIncome(taskModel, which);
            }
        }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        appIsStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart and onStop set the shared flag, so it tracks only this activity's visibility.
        appIsStop = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshTaskModel refreshTaskModel) {
        requestHomeIcons();
        // The task fragment has a view only after the task tab has been shown once, because it is
        // added only then. Before that, only the icons are reloaded.
        if (taskFragment.getView() != null) {
            taskFragment.requestInfo();
            taskFragment.reqeust();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(WXCodeModel wxCodeModel) {
        // The code reaches the task fragment's binding only when where_wx is 2; this handler
        // ignores any other value.
        if (Contacts.where_wx == 2) {
            taskFragment.bindWx(wxCodeModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MainTopCountModel mainTopCountModel) {
        // The first event makes the counter visible, and nothing in this class hides it again.
        tv_main_count.setVisibility(View.VISIBLE);
        tv_main_count.setText("阅读奖励剩余：" + mainTopCountModel.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(PddTopCountModel pddTopCountModel) {
        // Only the fire fragment receives the count, whether or not it is the shop fragment shown
        // at the moment.
        coinFragment.setTopCount(pddTopCountModel.count);
    }
}
