/*
 * Shows a notification settings screen with four category toggles plus an all toggle, loads their
 * saved state from the server, and saves it when the confirm button is pressed. Each toggle's
 * selected state is the only record of a choice. The listeners and both handlers read and write
 * that state through the public button fields, so findView must have run before configureListener
 * and before the load response arrives. init starts the load, and its handler selects the toggles.
 * Confirm sends the four states, and on success its handler closes the screen.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AtvMoreAlramSet extends AtvBase {

    @Override
    public void setView() {
        // Inflates this screen's layout through the base class, which must contain every id looked
        // up in findView.
        setView(R.layout.atv_more_alram_set);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("알림 설정");
        _baseTopBottom.setVisibility(View.GONE);

        Retrofit retrofit = APIClient.getClient();
        APIInterface apiInterface = retrofit.create(APIInterface.class);
        // Asks for the saved settings of the user number read from preferences. The dialog shown
        // next is dismissed by the load handler on success and on failure alike.
        Call<JsonObject> call = apiInterface.memberAlram_get(SPUtil.getInstance().getUserNoEnc(this));
        Dialog dialog = ViewUtil.show(this, null);
        call.enqueue(new AtvMoreAlramSetLoadHandler(this, this, call.toString(), dialog));
    }

    @Override
    public void configureListener() {
        // The all toggle flips itself and forces every category to that same new state; for
        // example, if all are off, one click turns all five on.
        _btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = _btnAll.isSelected();
                isSelected = !isSelected;
                _btnAll.setSelected(isSelected);
                _btnArtist.setSelected(isSelected);
                _btnBoard.setSelected(isSelected);
                _btnEvent.setSelected(isSelected);
                _btnEtc.setSelected(isSelected);
            }
        });

        // A category toggle flips only itself and then recomputes the all toggle, which is on only
        // when all four categories are on. For example, turning one category off while all four
        // were on also clears the all toggle.
        _btnArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = _btnArtist.isSelected();
                isSelected = !isSelected;
                _btnArtist.setSelected(isSelected);

                if(_btnArtist.isSelected()==true && _btnBoard.isSelected()==true
                        && _btnEvent.isSelected()==true && _btnEtc.isSelected()==true) {
                    _btnAll.setSelected(true);
                } else {
                    _btnAll.setSelected(false);
                }
            }
        });

        // Follows the same rule as the artist toggle, applied to the board category.
        _btnBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = _btnBoard.isSelected();
                isSelected = !isSelected;
                _btnBoard.setSelected(isSelected);

                if(_btnArtist.isSelected()==true && _btnBoard.isSelected()==true
                        && _btnEvent.isSelected()==true && _btnEtc.isSelected()==true) {
                    _btnAll.setSelected(true);
                } else {
                    _btnAll.setSelected(false);
                }
            }
        });

        // Follows the same rule as the artist toggle, applied to the event category.
        _btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = _btnEvent.isSelected();
                isSelected = !isSelected;
                _btnEvent.setSelected(isSelected);

                if(_btnArtist.isSelected()==true && _btnBoard.isSelected()==true
                        && _btnEvent.isSelected()==true && _btnEtc.isSelected()==true) {
                    _btnAll.setSelected(true);
                } else {
                    _btnAll.setSelected(false);
                }
            }
        });

        // Follows the same rule as the artist toggle, applied to the etc category.
        _btnEtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = _btnEtc.isSelected();
                isSelected = !isSelected;
                _btnEtc.setSelected(isSelected);

                if(_btnArtist.isSelected()==true && _btnBoard.isSelected()==true
                        && _btnEvent.isSelected()==true && _btnEtc.isSelected()==true) {
                    _btnAll.setSelected(true);
                } else {
                    _btnAll.setSelected(false);
                }
            }
        });

        /** 확인 버튼 핸들러
         * API 호출 하여 변경값 반영하자. **/
        _btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Retrofit retrofit = APIClient.getClient();
                APIInterface apiInterface = retrofit.create(APIInterface.class);
                // Each category is sent as "Y" when its toggle is selected and "N" otherwise. The
                // fifth argument is always "Y", with no toggle behind it. The all toggle is not
                // sent, because it only mirrors the four.
                Call<JsonObject> call = apiInterface.memberAlram_set_all(
                        SPUtil.getInstance().getUserNoEnc(AtvMoreAlramSet.this)
                        ,_btnArtist.isSelected()?"Y":"N"
                        ,_btnBoard.isSelected()?"Y":"N"
                        ,_btnEvent.isSelected()?"Y":"N"
                        ,"Y"
                        ,_btnEtc.isSelected()?"Y":"N"
                );
                Dialog dialog = ViewUtil.show(AtvMoreAlramSet.this, null);
                // The save handler dismisses this dialog, and on success it finishes this screen
                // once its alert is closed.
                call.enqueue(new AtvMoreAlramSetSaveHandler(AtvMoreAlramSet.this, AtvMoreAlramSet.this, call.toString(), dialog));
            }
        });
    }

    /**
     * These fields are public so the load and save handlers can reach the toggles, and they stay
     * null until findView assigns them.
     */
    public ImageButton _btnAll = null;
    public ImageButton _btnArtist = null;
    public ImageButton _btnBoard = null;
    public ImageButton _btnEvent = null;
    public ImageButton _btnEtc = null;
    public Button _btnConfirm = null;

    @Override
    public void findView() {
        _btnAll = findViewById(R.id.btnAll);
        _btnArtist = findViewById(R.id.btnArtist);
        _btnBoard = findViewById(R.id.btnBoard);
        _btnEvent = findViewById(R.id.btnEvent);
        _btnEtc = findViewById(R.id.btnEtc);
        _btnConfirm = findViewById(R.id.btnConfirm);
    }
}
