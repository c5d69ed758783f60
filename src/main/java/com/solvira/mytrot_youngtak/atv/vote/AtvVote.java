/*
 * Runs the main voting screen: a ViewPager of four or six fragment tabs kept in step with a
 * SlideTabView header, plus top-bar buttons for notifications and attendance. init relies on
 * findView having set _slideTab and _pager and on getBundle having read _frg_index, and it builds
 * header labels and fragments in matching order. A one-second delayed task then picks at most one
 * start-up prompt (daily attendance, mission shortcut or new notice) from a persisted enter
 * counter. Meanwhile a mission request may offer a reward and sets the unread badge.
 * onPlayAdAttence shows a full-screen ad through whichever ad manager Constants selects, records
 * today's date locally and reports attendance to the server.
 */
package com.solvira.mytrot_youngtak.atv.vote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.atv.attend.AtvAttend;
import com.solvira.mytrot_youngtak.atv.etc.AtvAlrim;
import com.solvira.mytrot_youngtak.atv.more.AtvMoreNotice;
import com.solvira.mytrot_youngtak.atv.star.AtvStarInfo;
import com.solvira.mytrot_youngtak.atv.web.AtvWeb;
import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.vote.FrgBoard;
import com.solvira.mytrot_youngtak.frg.vote.FrgDonate;
import com.solvira.mytrot_youngtak.frg.vote.FrgEventFund;
import com.solvira.mytrot_youngtak.frg.vote.FrgMission;
import com.solvira.mytrot_youngtak.frg.vote.FrgVote;
import com.solvira.mytrot_youngtak.frg.vote.FrgVs;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.CommonUtil;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.JsonUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.view.SlideTabView;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;

public class AtvVote extends AtvBase
{
    /**
     * Set to true by the close callback of the attendance ad started in onPlayAdAttence.
     */
    public boolean _isViewAttendAd;

    /**
     * Current tab in the pager's own numbering, which depends on _isOpenBoard; -1 until a tab is
     * clicked or a page is selected.
     */
    public int _selectedIndex = -1;
    public MyFragmentPagerAdapter _adapter = null;

    public SlideTabView _slideTab = null;
    public ViewPager _pager = null;

    /**
     * Requested start tab; after init it is expressed in the pager's numbering, not the six-tab
     * one.
     */
    public int _frg_index = 0;

    /**
     * False when the user's level is below the board level, which removes the board and VS tabs
     * and shifts every later tab down by two.
     */
    public boolean _isOpenBoard = true;

    @Override
    public void configureListener()
    {
        // The back-button slot is reused as the notification button; clicking hides the new badge
        // at once, without waiting for a fresh server count.
        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(AtvVote.this, AtvAlrim.class);
                startActivity(intent);
                _txtAlrimNew.setVisibility(View.GONE);
            }
        });

        _txtTopRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Three-button dialog: which 1 plays an ad and records attendance, which 2 opens
                // the attendance screen with no ad and no attendance call, and any other value
                // does nothing.
                Alert alert = new Alert();
                alert._closeListener = new InterfaceSet.OnCloseListener()
                {
                    @Override
                    public void onClose(DialogInterface dialog, int which)
                    {
                        if (which == 1)
                        {
                            onPlayAdAttence();
                        }
                        else if (which == 2)
                        {
                            Intent intent = new Intent();
                            intent.setClass(AtvVote.this, AtvAttend.class);
                            startActivity(intent);
                        }
                    }
                };

                alert.showAlert(AtvVote.this, "광고 시청 후, 출석 처리됩니다.\n\n출석하시겠습니까?\n\n'바로이동'을 선택하시면 광고 시청 없이 바로 이동합니다.", false, "확인", "바로이동", "취소");
            }
        });

        // Returning false leaves touches unconsumed, so the tab view's own handling still runs.
        _slideTab.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener()
        {
            @Override
            public void onClick(View view, int position, JSONObject json)
            {
                tabClick(position);
            }
        });

        // Keeps the header in step when the user swipes the pager rather than clicking a tab.
        _pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            // Called when a new page becomes selected
            @Override
            public void onPageSelected(int position)
            {
                _selectedIndex = position;
                _slideTab.setTabOn(_selectedIndex);

                FrgBase adapter = (FrgBase) _adapter.mFragments.get(position);

                // Only pager positions 0, 1 and 3 refresh on a swipe: with six tabs that is vote,
                // donate and VS, with four it is vote, donate and ad funding, so the set differs
                // by mode; tabClick refreshes any page.
                if ((_selectedIndex == 0 || _selectedIndex == 1 || _selectedIndex == 3) && adapter != null)
                {
                    adapter.refresh();
                }
            }
        });
    }

    @Override
    public void setView()
    {
        // The layout must contain the slideTab and pager ids that findView looks up.
        setView(R.layout.atv_artist);
    }

    /**
     * Moves pager and header to position and refreshes that fragment; any exception, such as an
     * index past the fragment list, is printed and swallowed.
     */
    private void tabClick(int position)
    {
        try
        {
            _selectedIndex = position;
            _pager.setCurrentItem(_selectedIndex);
            _slideTab.setTabOn(_selectedIndex);

            FrgBase adapter = (FrgBase) _adapter.mFragments.get(position);

            if (adapter != null)
                adapter.refresh();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void findView()
    {
        _slideTab = (SlideTabView) findViewById(R.id.slideTab);
        _pager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public boolean getBundle()
    {
        // The index counts all six tabs; init moves it when the board tabs are left out. It
        // defaults to 0 (vote).
        _frg_index = getIntent().getIntExtra("EXTRAS_FRG_INDEX", 0);
        return true;
    }

    @Override
    public void init()
    {
        _menuIndex = 2;
        _canFinish = true;

        _txtTopTitle.setText("마이트롯");

        _btnTopBack.setVisibility(View.VISIBLE);
        _btnTopBack.setImageResource(R.drawable.bt_top_alim_over);

        _btnTopRight.setVisibility(View.GONE);
        _txtTopRight.setText("출석부");
        _txtTopRight.setVisibility(View.VISIBLE);

        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        // The user's level comes from the saved user info and is compared with the minimum level
        // for the board.
        JSONObject user_info = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", "SPU_K_USER_INFO");
        int lv = JsonUtil.getInteger(user_info, "lv");
        if(lv < SPUtil.getInstance().getAvailableBoardLevel(this))
        {
            // For example, a request for tab 5 (ad funding) becomes 3, its place among four tabs,
            // while 2 or 3 becomes 0.
            _isOpenBoard = false;
            // board and VS (2, 3) fall back to vote; mission and ad funding (4, 5) move up by two
            if (_frg_index >= 2) _frg_index = _frg_index < 4 ? 0 : _frg_index - 2;
        }

        // Labels are added in the same order as the fragments below; if the two sequences drift
        // apart, clicks open the wrong page.
        _slideTab.setTabViewCount(_isOpenBoard ? 6 : 4);
        _slideTab.addTab("투표");
        _slideTab.addTab("기부펀딩");
        if (_isOpenBoard)
        {
            _slideTab.addTab("응원");
            _slideTab.addTab("VS");
        }
        _slideTab.addTab("미션");
        _slideTab.addTab("광고펀딩");

        _slideTab.setTabOn(_frg_index);

        // The variable numbers do not follow tab order: frg5 and frg6 are the board and VS pages
        // placed third and fourth.
        FrgBase frg1 = new FrgVote();
        FrgBase frg2 = new FrgDonate();
        FrgBase frg5 = new FrgBoard();
        FrgBase frg6 = new FrgVs();
        FrgBase frg3 = new FrgMission();
        FrgBase frg4 = new FrgEventFund();

        // Only the vote and mission fragments get the sequential ad manager; the other manager is
        // a static shared by every FrgBase.
        frg1._adFullManager = _adFullManager;
        frg3._adFullManager = _adFullManager;

        FrgBase._adFullOrgManager = _adFullOrgManager;
        FrgBase._adFullOrgManager = _adFullOrgManager;

        _adapter.mFragments.add(frg1);
        _adapter.mFragments.add(frg2);

        if (_isOpenBoard)
        {
            _adapter.mFragments.add(frg5);
            _adapter.mFragments.add(frg6);
        }

        _adapter.mFragments.add(frg3);
        _adapter.mFragments.add(frg4);

        _pager.setAdapter(_adapter);

        // Set after the adapter is attached so the requested tab is the one shown.
        _pager.setCurrentItem(_frg_index);

        // Runs one second later and is skipped if the activity is finishing; the if/else chain
        // shows at most one prompt per entry.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isFinishing())
                {
                    return;
                }

                // 1. 출석 체크 팝업
                String last_attend_date = SPUtil.getInstance().readString(AtvVote.this, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");
                String current_date = FormatUtil.getCurrentDate();
                // The counter defaults to 1, so a first entry (1 % 20 == 1) offers the mission
                // shortcut unless the attendance prompt applies; entries 5, 25, 45 and so on check
                // for notices.
                int cnt_go_home = AtvVote.this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_ENTER_HOME_COUNT", 1);

                // The attendance prompt needs both a date differing from the last stored
                // attendance date and the full-screen ad setting equal to "Y".
                if (!current_date.equals(last_attend_date)
                        && SPUtil.getInstance().getAdFullScreen(AtvVote.this).equals("Y"))     // 출석체크 대상
                {
                    if (Constants.IS_VIEW_SEQ_AD)
                    {
                        _adFullManager.canShowAdCount();
                    }
                    else
                    {
                        _adFullOrgManager.canShowAdCount(false);
                    }

                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener()
                    {
                        @Override
                        public void onClose(DialogInterface dialog, int which)
                        {
                            if (which == 1)
                            {
                                onPlayAdAttence();
                            }
                        }
                    };
                    // Choosing cancel leaves the stored date unchanged, so this prompt returns on
                    // the next entry that day.
                    alert.showAlert(AtvVote.this, "출석 체크를 바로 할까요?", false, "확인", "취소");

                    // The version check runs only on this branch, whichever button the user picks.
                    checkAppVersion();
                }
                else if (cnt_go_home % 20 == 1)     // 미션 바로가기
                {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener()
                    {
                        @Override
                        public void onClose(DialogInterface dialog, int which)
                        {
                            if (which == 1)
                            {
                                // The mission page index depends on whether the board and VS tabs
                                // are present.
                                int index = 2;  // 미션 페이지
                                if (_isOpenBoard)
                                {
                                    index = 4;  // 미션 페이지 (응원, VS 탭 포함)
                                }

                                tabClick(index);
                            }
                        }
                    };

                    alert.showAlert(AtvVote.this, "오늘의 미션을 확인해보시겠습니까?", false, "확인", "취소");
                }
                else if (cnt_go_home % 20 == 5)
                {
                    int lastest_notice_no = AtvVote.this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO", 0);
                    int lastest_notice_no_viewed = AtvVote.this.getSharedPreferences("spu.pn.sys", Context.MODE_PRIVATE).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0);
                    // Prompts only when the stored latest notice number exceeds the last viewed
                    // one; both default to 0, so with neither stored there is no prompt.
                    if (lastest_notice_no > lastest_notice_no_viewed)
                    {
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener()
                        {
                            @Override
                            public void onClose(DialogInterface dialog, int which)
                            {
                                if (which == 1)
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(AtvVote.this, AtvMoreNotice.class);
                                    intent.putExtra("EXTRAS_TYPE", "notice");
                                    startActivity(intent);
                                }
                            }
                        };

                        alert.showAlert(
                                AtvVote.this
                                , "새로 등록된 공지사항이 있습니다. \n\n확인해 보시겠습니까?"
                                , false, "확인", "취소");
                    }
                }

                // Incremented on every run that passes the finishing check, whichever branch ran,
                // so the modulo cycle advances once per entry.
                cnt_go_home++;
                SPUtil.getInstance().writeInt(AtvVote.this, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", cnt_go_home);
            }
        }, 1000);

        // Fetches mission status behind a loading dialog that is dismissed on both failure and
        // response.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .memberMission_get(SPUtil.getInstance().getUserNoEnc(this));
        Dialog dialog = JsonUtil.show(AtvVote.this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString())
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable)
            {
                JsonUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int status_code, String message, JSONObject json_res)
            {
                try
                {
                    JsonUtil.dismiss(dialog);

                    JSONObject json_net_res = JsonUtil.getJSONObject(json_res, "data");

                    String reward_yn = JsonUtil.getString(json_net_res, "reward_yn");
                    String can_reward_yn = JsonUtil.getString(json_net_res, "can_reward_yn");

                    int push_unread_cnt = JsonUtil.getInteger(json_net_res, "push_unread_cnt");

                    // The reward prompt appears only when a reward can be taken and has not been;
                    // its close listener ignores which, so any dismissal jumps to the mission tab.
                    if ("Y".equals(can_reward_yn) && "N".equals(reward_yn))
                    {
                        Alert alert = new Alert();
                        alert._closeListener = new InterfaceSet.OnCloseListener()
                        {
                            @Override
                            public void onClose(DialogInterface dialog, int which)
                            {
                                int index = 2;  // 미션 페이지
                                if (_isOpenBoard)
                                {
                                    index = 4;  // 미션 페이지 (응원, VS 탭 포함)
                                }

                                tabClick(index);
                            }
                        };

                        alert.showAlert(AtvVote.this, "미션 100% 달성하였습니다.\n\n미션 보상을 받으세요.");
                    }

                    // The badge follows the server's unread push count, shown only when above
                    // zero.
                    _txtAlrimNew.setVisibility(push_unread_cnt > 0 ? View.VISIBLE : View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // 푸시로 시작된 경우
        if ("start_from_push".equals(getIntent().getAction()))
        {
            if (getIntent().getExtras() != null)
            {
                Bundle bundle = getIntent().getExtras().getBundle("push");

                if (bundle != null)
                {
                    String subject = bundle.getString("subject");

                    String type = bundle.getString("type");
                    String content = bundle.getString("content");
                    String other_member_no = bundle.getString("other_member_no");
                    String board_no = bundle.getString("board_no");

                    // An empty type or board number becomes 0; only types 40 and 41 lead to the
                    // star post screen with that board number.
                    int int_type = FormatUtil.isNullorEmpty(type) ? 0 : Integer.parseInt(type);
                    int int_board_no = FormatUtil.isNullorEmpty(board_no) ? 0 : Integer.parseInt(board_no);

                    Intent intent = new Intent();

                    if (int_type == 40 || int_type == 41)      // 스타 게시글로 이동
                    {
                        intent.setClass(this, AtvStarInfo.class);
                        intent.putExtra("EXTRAS_BOARD_NO", int_board_no);

                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 뉴스픽 확인할 경우
        if (AtvWeb._newspic_x)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent intent = new Intent();
                    intent.setClass(AtvVote.this, AtvWeb.class);
                    intent.putExtra("EXTRAS_TYPE", "READ_NEWSPIC_X");
                    intent.putExtra("EXTRAS_NO", -1);
                    intent.putExtra("EXTRAS_URL", "");

                    startActivity(intent);
                }
            }, CommonUtil.getRandom() + 100);
        }
    }

    private void checkAppVersion()
    {
        // Sends the user number, current app version and fixed arguments; a response stores
        // data.config_info through setAppConfig, while a failure only closes the dialog.
        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .common_check_app_version(SPUtil.getInstance().getUserNoEnc(this), "1", CommonUtil.getCurrentVersion(this), "MYTROT_YOUNGTAK");
        Dialog dialog = JsonUtil.show(this, null);
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString())
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable)
            {
                JsonUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int status_code, String message, JSONObject json_res)
            {
                JsonUtil.dismiss(dialog);

                JSONObject config_info = JsonUtil.getJSONObject(JsonUtil.getJSONObject(json_res, "data"), "config_info");
                SPUtil.getInstance().setAppConfig(AtvVote.this, config_info);
            }
        });
    }

    /**
     * The ad is not awaited: the date write and attendance call below run right away in every
     * branch, including when no ad is available.
     */
    public void onPlayAdAttence()
    {
        if (Constants.IS_VIEW_SEQ_AD && _adFullManager != null && _adFullManager.canShowAdCount() > 0)
        {
            _adFullManager.setOnAdCompleteListener(new InterfaceSet.OnAdCompleteListener()
            {
                @Override
                public void onAdClose()
                {
                    // The listener removes itself so later ads from the shared manager do not set
                    // the attendance flag again.
                    _adFullManager.setOnAdCompleteListener(null);

                    _isViewAttendAd = true;
                }
            });

            _adFullManager.initAd_Only_Interstitial_Sequence(true, Constants.enum_ad_type.full);
        }
        else if (!Constants.IS_VIEW_SEQ_AD
                && _adFullOrgManager != null && _adFullOrgManager.canShowAdCount(false) > 0)
        {
            _adFullOrgManager._onAdCompleteListener = new InterfaceSet.OnAdCompleteListener()
            {
                @Override
                public void onAdClose()
                {
                    // Same self-clearing as the sequential branch, done through the manager's
                    // public field.
                    _adFullOrgManager._onAdCompleteListener = null;

                    _isViewAttendAd = true;
                }
            };

            _adFullOrgManager.showAdOrder(false);
        }
        else
        {
            // With no ad ready, a toast says attendance goes ahead anyway, and it does.
            Alert.toast(this, "수신된 광고가 없으나\n바로 출석 처리해 드립니다.", 2);
        }

        // Written before the server answers, so the daily prompt stays suppressed while the
        // request is pending.
        SPUtil.getInstance().writeString(this, "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtil.getCurrentDate());

        Call<JsonObject> call = APIClient.getClient().create(APIInterface.class)
                .attendance_attendance(SPUtil.getInstance().getUserNoEnc(this));
        call.enqueue(new CustomJsonHttpResponseHandler(this, call.toString())
        {
            // On a failed attendance call the local date is cleared, so the daily prompt can
            // appear again and the user can retry.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable)
            {
                SPUtil.getInstance().writeString(AtvVote.this, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");
                Alert.toast(AtvVote.this, "출석 처리에 실패했습니다.\n다시 시도해 주세요.", 2);
            }

            @Override
            public void onResponse(int status_code, String message, JSONObject json_res)
            {
                try
                {
                    // Shows the server's message, then opens the attendance screen.
                    Alert.toast(AtvVote.this, message, 2);

                    Intent intent = new Intent();
                    intent.setClass(AtvVote.this, AtvAttend.class);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
