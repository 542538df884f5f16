// Stand-in for the mobile ads SDK's reward item.
package com.google.android.gms.ads.reward;

/**
 * Has no type or amount, unlike the SDK's reward item.
 */
public class RewardItem {
}
