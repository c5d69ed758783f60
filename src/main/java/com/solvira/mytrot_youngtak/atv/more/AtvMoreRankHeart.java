/*
 * Heart ranking screen that keeps AtvMoreRank's layout and type handling and changes only the
 * title and the fragment, which receives the capitalised type.
 */
package com.solvira.mytrot_youngtak.atv.more;

import androidx.fragment.app.Fragment;

import com.solvira.mytrot_youngtak.frg.heart.FrgHeartRank;

/** Heart ranking: AtvMoreRank's page with FrgHeartRank. */
public class AtvMoreRankHeart extends AtvMoreRank {

	@Override
	public String getTitleText() {
		return "하트 순위";
	}

	@Override
	public Fragment makeFragment(String type) {
		FrgHeartRank frg = new FrgHeartRank();
		frg._type = type;
		return frg;
	}
}
