/*
 * Switches a MyViewFlipper between pages by view id, where each id is both the flipper child index
 * and the key of that page's adapter. moveTo tells the old adapter it loses focus and the new one
 * that it gains it, sets the title when the Context implements ICustonTitlebar, and fires a
 * CustomEvent whose message id classifies the move. The open-book and settings ids leave the
 * flipper and lastIndex alone and only notify. SetViewFlipper must come before Add and moveTo,
 * since it clears the container list and supplies the flipper.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cynotro.mobileclient.Animation.AnimationHelper;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.Events.BaseEventGenerator;
import com.cynotro.mobileclient.Events.BaseMessage;
import com.cynotro.mobileclient.Events.CustomEvent;
import com.cynotro.mobileclient.Interfaces.IBaseAdapter;
import com.cynotro.mobileclient.Interfaces.ICustonTitlebar;
import com.cynotro.mobileclient.fragments.SlidingMenuFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewSwitcherHelper extends BaseEventGenerator
{
    /**
     * Message ids moveTo writes to BaseMessage.m_nMessageId; moveTo never picks EVENT_SETTINGS, so
     * a move to SETTINGS_VIEW fires EVENT_VIEW_CHANGED.
     */
    public static final int EVENT_VIEW_CHANGED = 1;
    public static final int EVENT_OPENBOOK = 2;
    public static final int EVENT_BLOG_PRESSED = 3;
    public static final int EVENT_FUND_ACCOUNT = 4;
    public static final int EVENT_SETTINGS = 5;
    public static final int EVENT_OPENBOOK_DEEP_LINK_MARKET = 6;
    public static final int EVENT_OPENBOOK_DEEP_LINK_PEOPLE = 7;

    @Deprecated
    private List<SingleViewContainer> m_SingleViewItems;
    private Context m_Context;
    private MyViewFlipper vf;
    /**
     * Adapters keyed by AdapterId, which for adapter-backed containers equals the view id that
     * moveTo looks up.
     */
    private SparseArray<IBaseAdapter> mAdaptersMap;
    /**
     * Id of the page last shown in the flipper, starting at RATES_VIEW's 0; moveTo ignores a move
     * to it unless it is FUND_ACCOUNT_VIEW.
     */
    private int lastIndex = 0;

    /**
     * Page ids are used directly as flipper child indices, so children must sit at these
     * positions.
     */
    public static final int RATES_VIEW = 0;
    public static final int OPEN_TRADES_VIEW = 1;
    public static final int OPEN_ORDERS_VIEW = 2;
    public static final int HISTORY_VIEW = 4;
    public static final int OPENBOOK_VIEW = 5;
    public static final int BLOG_VIEW = 8;
    public static final int FUND_ACCOUNT_VIEW = 9;

    public static final int SETTINGS_VIEW = 10;
    public static final int LOGOUT_VIEW = 11;
    public static final int RAF_VIEW = 12;
    public static final int OPENBOOK_VIEW_MARKETS = 6;
    public static final int OPENBOOK_VIEW_PEOPLE = 7;

    public static class SingleViewContainer
    {
        public SingleViewContainer(int id,IBaseAdapter adapter, ImageView ind )
        {
            ViewId = id;
            AdapterId = id;
            adp = adapter;
            indicator = ind;
        }

        /**
         * Notify-only entry with no adapter and AdapterId -1, so Add keeps it in the list but not
         * in the adapter map.
         */
        public SingleViewContainer(boolean NotifyOnly, int MessageId, int id )
        {
            ViewId = id;
            bOnlyNotifyParentWhenPressed = NotifyOnly;
            iMessageId = MessageId;
            AdapterId = -1;//invalid

        }

        public int ViewId;
        public int AdapterId;
        public IBaseAdapter adp;
        public int iMessageId;
        public boolean bOnlyNotifyParentWhenPressed = false;

        public com.cynotro.mobileclient.Interfaces.IBaseAdapter GetAdapter()
        {
            return adp;
        }

        public ImageView indicator;

    }

    @SuppressWarnings("deprecation")
    public ViewSwitcherHelper(Context c)
    {
        // Raises the priority of whichever thread constructs the helper.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        mAdaptersMap = new SparseArray<>();
        m_Context = c;
        this.m_SingleViewItems = Collections.synchronizedList(new ArrayList<SingleViewContainer>());
    }

    public ViewSwitcherHelper(Context c,boolean isInSit)
    {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        mAdaptersMap = new SparseArray<>();
        m_Context = c;
        this.m_SingleViewItems = Collections.synchronizedList(new ArrayList<SingleViewContainer>());
    }

    public void SetViewFlipper(MyViewFlipper v)
    {
        vf = v;
        m_SingleViewItems.clear();
    }

    public void Add(SingleViewContainer container)
    {
        m_SingleViewItems.add(container);
        // A second adapter with the same id replaces the first in the map, while both containers
        // stay in the list.
        if(container.adp != null)
            mAdaptersMap.put(container.AdapterId,container.adp);

    }

    /**
     * From lastIndex 0, moveTo(9, false) shows child 9 without animation, calls OnIsLosingFocus on
     * adapter 0 and OnIsGettingFocus on adapter 9, sets lastIndex to 9 and fires
     * EVENT_FUND_ACCOUNT with mDisplayedPage 9. A following moveTo(5, false) leaves the flipper on
     * 9, calls OnIsLosingFocus on adapter 9 and OnIsGettingFocus on adapter 5 if present, keeps
     * lastIndex 9 and fires EVENT_OPENBOOK with mDisplayedPage 9 and m_iMessageintval 5.
     */
    public void moveTo(int viewId, boolean isReturning)
    {
        if(lastIndex != viewId || viewId ==FUND_ACCOUNT_VIEW) // the fund account view may be reopened while already shown
        {
            if (viewId != OPENBOOK_VIEW && viewId != SETTINGS_VIEW && viewId != OPENBOOK_VIEW_MARKETS && viewId != OPENBOOK_VIEW_PEOPLE)
            {
                // Returning moves slide in from the left; other moves clear both animations so the
                // switch is instant.
                if(isReturning)
                {
                    vf.setInAnimation(AnimationHelper.inFromLeftAnimation());
                    vf.setOutAnimation(AnimationHelper.outToRightAnimation());
                }
                else
                {
                    vf.setInAnimation(null);
                    vf.setOutAnimation(null);
                }
                vf.setDisplayedChild(viewId);

                if(this.m_Context instanceof  ICustonTitlebar)
                {
                    ((ICustonTitlebar) this.m_Context).setCurrentTitle(SlidingMenuFragment.mSwitcherViewsMap.get(viewId));
                }
                else
                {
                    Log.e("ViewSwitcherHelper", "Context is not an instance of ICustonTitlebar");
                }


            }
            if(mAdaptersMap.get(lastIndex)!=null)
            {
                mAdaptersMap.get(lastIndex).OnIsLosingFocus();
            }
            if(mAdaptersMap.get(viewId)!=null)
                    mAdaptersMap.get(viewId).OnIsGettingFocus();

            if(viewId!=OPENBOOK_VIEW&&viewId!=OPENBOOK_VIEW_MARKETS&&viewId!=OPENBOOK_VIEW_PEOPLE&&viewId!=SETTINGS_VIEW)
                lastIndex=viewId;


            BaseMessage msg = new BaseMessage();
            msg.mDisplayedPage = lastIndex;
            switch (viewId)
            {
                case OPENBOOK_VIEW:
                    msg.m_nMessageId = EVENT_OPENBOOK;
                    break;
                case OPENBOOK_VIEW_MARKETS:
                    msg.m_nMessageId = EVENT_OPENBOOK_DEEP_LINK_MARKET;
                    break;
                case OPENBOOK_VIEW_PEOPLE:
                    msg.m_nMessageId = EVENT_OPENBOOK_DEEP_LINK_PEOPLE;
                    break;

                case FUND_ACCOUNT_VIEW:
                    msg.m_nMessageId = EVENT_FUND_ACCOUNT;
                    break;
                case BLOG_VIEW:
                    msg.m_nMessageId = EVENT_BLOG_PRESSED;
                    break;
                default:
                    msg.m_nMessageId = EVENT_VIEW_CHANGED;
                    break;

            }
            msg.m_iMessageintval = viewId;
            fireEvent(new CustomEvent(this, msg));
        }
    }


    /**
     * Sets lastIndex to Current only if a container has that ViewId, without moving the flipper or
     * notifying adapters; e.g. after SetCurrent(4), moveTo(4) does nothing.
     */
    public void SetCurrent(int Current)
    {
        for(int i = 0 ; i < m_SingleViewItems.size() ; i ++)
        {
            if(m_SingleViewItems.get(i) != null && m_SingleViewItems.get(i).ViewId == Current)
                lastIndex = m_SingleViewItems.get(i).ViewId;
        }
    }

}
