/*
 * A fixed RewardItem built from a type and amount passed to the constructor, so code can create
 * its own reward object for the mobile ads reward interface.
 */
package org.cocos2dx.NautilusCricket2014;

import com.google.android.gms.ads.reward.RewardItem;

@SuppressWarnings({ "unused" })
public class MVRewardItem implements RewardItem {

    private String mRewardType;

    private int mRewardAmount;

    public MVRewardItem(String rewardType, int rewardAmount) {
        mRewardType = rewardType;
        mRewardAmount = rewardAmount;
    }

    @Override
    public String getType() {
        return mRewardType;
    }

    @Override
    public int getAmount() {
        return mRewardAmount;
    }

}
