/*
 * Vote-ticket ranking screen that keeps AtvMoreRank's layout and type handling and changes only
 * the title and the fragment, which receives the capitalised type.
 */
package com.solvira.mytrot_youngtak.atv.more;

import androidx.fragment.app.Fragment;

import com.solvira.mytrot_youngtak.frg.etc.FrgVoteRank;

/** Vote-ticket ranking: AtvMoreRank's page with FrgVoteRank. */
public class AtvMoreRankVote extends AtvMoreRank {

	@Override
	public String getTitleText() {
		return "투표권 순위";
	}

	@Override
	public Fragment makeFragment(String type) {
		FrgVoteRank frg = new FrgVoteRank();
		frg._type = type;
		return frg;
	}
}
