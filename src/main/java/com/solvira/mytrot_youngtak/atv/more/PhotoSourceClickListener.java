/*
 * Handles the slot menu for the slot stored in the activity's _selectedPhotoIndex: position 0
 * starts an album pick and position 1 clears a held photo.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.content.DialogInterface;
import android.view.View;

public class PhotoSourceClickListener implements DialogInterface.OnClickListener
{
    public final AtvMorePromoWrite write;

    public PhotoSourceClickListener(AtvMorePromoWrite write)
    {
        this.write = write;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 앨범에서 선택
        if (which == 0)
        {
            // Crop is turned off and freestyle is set before the gallery opens; the result comes
            // back through the activity's onActivityResult.
            write.m_photoManger.m_isCrop = false;
            write.m_photoManger.m_isCrop_Freestyle = true;
            write.m_photoManger.doPickFromGallery();
        }
        // 삭제 (an empty slot's menu has "취소" there)
        else if (which == 1 && write._imgBeanArr[write._selectedPhotoIndex].isExistsData())
        {
            write._imgBeanArr[write._selectedPhotoIndex].remove();
            write._txtAttach01.setVisibility(View.VISIBLE);
        }
    }
}
