/*
 * Declares a PagerFrgmt subclass that adds no members of its own.
 */
package com.mq.myvtg.fragment.loyalty;

import com.mq.myvtg.base.PagerFrgmt;

public class FrgmtLoyaltyDetail1Pager extends PagerFrgmt {
}
