package com.cynotro.mobileclient.Helpers;

import android.util.Log;
import android.util.SparseArray;

import com.cynotro.mobileclient.BI.Disabled;
import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.BI.GameObject;
import com.cynotro.mobileclient.BI.IntObj;
import com.cynotro.mobileclient.BI.Provider;
import com.cynotro.mobileclient.BI.ProviderPairsObj;
import com.cynotro.mobileclient.BI.StockTradeObj;
import com.cynotro.mobileclient.BI.TradeObj;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.tapi.commons.entry_order.ETEntryOrder;
import com.cynotro.tapi.commons.exit_order.ETExitEntryOrder;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.instruments.ETInstrument;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;
import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.commons.orders.ETOrder;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.commons.stocks.ETStockOrder;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;
import com.cynotro.tapi.managers.ETCommonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Parsers {

    public static class BaseParser {
        String m_Data = null;

        public BaseParser(String Data) {
            m_Data = Data;
        }

        public BaseParser() {
        }

        public String Parse(IntObj cursor, String delimiter) {

            return Parse(m_Data, cursor, delimiter);

        }

        public String Parse(String toParse, IntObj cursor, String delimiter) {
            if (toParse == null) {
                return null;
            }
            String res = "";

            cursor.SetValue(toParse.indexOf(
                    delimiter,
                    cursor.GetValue() == 0 ? cursor.GetValue() : cursor
                            .GetValue() + delimiter.length()));
            if (cursor.GetValue() >= 0) {
                res = toParse.substring(cursor.GetPervious(),
                        cursor.GetValue());
                cursor.SetPervious(cursor.GetValue() +
                        delimiter.length());
            }
            return res;
        }

    }

    public static class ForexTradeObjList extends BaseParser {

        public List<ForexTradeObj> m_ForexTradeObjList = Collections
                .synchronizedList(new CopyOnWriteArrayList<ForexTradeObj>());

        private static void AddAmountFromCredit(double amount)

        {
            synchronized (ClientParameters.getInstance()) {
                ClientParameters.getInstance().m_nCredit += amount * 100;
            }
        }

        public static synchronized boolean AddPositionToList(ETPosition item,
                                                             List<ForexTradeObj> list, boolean isChild, ForexTradeObj parent) {

            boolean result = false;

            if (item != null) {
                ETInstrumentMetaData insrumentDetails = ETCommonManager.INSTANCE.GetInstrumetDetails(item.getInstrumentID());
                ForexTradeObj obj = new ForexTradeObj();

                obj.ParseTAPI(item,
                        ClientParameters.getInstance().m_ForexArray
                                .getByKeys(item.getInstrumentID()));
                obj.mIsEntryOrder = false;
                obj.mIsExitEntryOrder = false;
                Integer placetoAdd = list.size();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && !list.get(i).m_IsGroupHolder) {
                        placetoAdd = i;

                        break;
                    }
                }

                return AddItemToList(list, placetoAdd, obj, isChild, parent);
            }

            return result;

        }

        public static synchronized boolean AddPositionToList(
                ETEntryOrder item, List<ForexTradeObj> list, boolean isChild,
                ForexTradeObj parent) {

            if (item != null) {

                ForexTradeObj obj = new ForexTradeObj();
                obj.ParseTAPI(item, ClientParameters.getInstance().m_ForexArray
                        .getByKeys(item.getInstrumentID()));

                Integer placetoAdd = list.size();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && !list.get(i).m_IsGroupHolder) {
                        placetoAdd = i;

                        break;
                    }
                }

                return AddItemToList(list, placetoAdd, obj, isChild, parent);
            }
            return false;

        }

        private static boolean AddItemToList(List<ForexTradeObj> list,
                                             Integer placetoAdd, ForexTradeObj obj, boolean isChild,
                                             ForexTradeObj parent) {
            if (list != null && obj != null) {
                try {
                    ClientParameters.getInstance().m_ForexArray
                            .AddNewRate(obj.m_nPositionID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ETCommonManager.INSTANCE.AddSubscription(obj.m_nIstrumentId);
                boolean shouldAdd = true;

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null
                            && list.get(i).m_nPositionID == obj.m_nPositionID) {
                        shouldAdd = false;
                        break;
                    }
                }

                if (shouldAdd) {
                    if (!isChild) {
                        synchronized (ClientParameters.getInstance()) {
                            ClientParameters.getInstance().m_nCredit -= obj.m_nBet * 100;
                        }
                    }
                    if (parent != null && !obj.mIsExitEntryOrder) {

                        parent.AvilableAmount -= obj.GetAmount();
                    }

                    if (placetoAdd != null && placetoAdd < list.size() && list.size() != 0) {
                        list.add(placetoAdd, obj);
                    } else {
                        list.add(obj);
                    }

                    return true;

                }
            }
            return false;
        }

        public void Clean() {
            synchronized (m_ForexTradeObjList) {
                m_ForexTradeObjList.clear();
            }
        }

        public double GetInvested() {

            float totalInvested = 0;
            double rounded = 0;

            if (m_ForexTradeObjList != null) {
                synchronized (m_ForexTradeObjList) {

                    for (ForexTradeObj o : m_ForexTradeObjList) {
                        if (o.m_IsGroupHolder) {
                            totalInvested += o.GetMirrorCurrentAmount();

                        } else {
                            totalInvested += o.GetAmount();

                        }
                    }
                }
                rounded = CalculationsHelper.roundDec(totalInvested,2);

            }
            return rounded;

        }

        public List<ForexTradeObj> Copy() {
            List<ForexTradeObj> m_ForexTradeObjListCopy = new ArrayList<ForexTradeObj>();

            for (ForexTradeObj o : m_ForexTradeObjList) {
                ForexTradeObj objCopy = o.Copy();
                m_ForexTradeObjListCopy.add(objCopy);
            }
            return m_ForexTradeObjListCopy;
        }

        public double GetPandL() {

            float totalpnl = 0;
            double rounded = 0;

            if (m_ForexTradeObjList != null) {
                synchronized (m_ForexTradeObjList) {
                    for (ForexTradeObj o : m_ForexTradeObjList) {
                        if (o.m_IsGroupHolder) {
                            for (ForexTradeObj child : o.m_children) {
                                if (!child.mIsEntryOrder) {
                                    double pnl = child.CalcNetProfitDouble();

                                    totalpnl += pnl;
                                }
                            }

                        } else {
                            double pnl = o.CalcNetProfitDouble();

                            totalpnl += pnl;
                        }

                    }
                    rounded = CalculationsHelper.roundDec(totalpnl,
                            2);
                }
            }
            return rounded;

        }

        public synchronized boolean RemovePosition(final int positionId,
                                                   double netProfit) {

            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (o.m_IsGroupHolder) {
                    if (o.m_nPositionID == positionId) {
                        m_ForexTradeObjList.remove(o);
                        AddAmountFromCredit(o.GetAmount() + netProfit);
                        return true;
                    } else {
                        for (ForexTradeObj child : o.m_children) {
                            if (child.m_nPositionID == positionId) {
                                o.AvilableAmount += (child.GetAmount() + netProfit);
                                o.m_children.remove(child);
                                return true;
                            }
                        }
                    }

                } else {
                    if (o.m_nPositionID == positionId) {
                        AddAmountFromCredit(o.GetAmount() + netProfit);
                        m_ForexTradeObjList.remove(o);
                        return true;
                    }
                }

            }
            return false;

        }

        public synchronized boolean RemoveOrderEntry(final int orderid) {
            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (o.m_IsGroupHolder) {
                    if (o.m_nOrderID == orderid) {

                        if (IsOrder(o)) {
                            m_ForexTradeObjList.remove(o);
                        }
                        return true;
                    } else {
                        for (ForexTradeObj child : o.m_children) {
                            if (child.m_nOrderID == orderid) {

                                if (IsOrder(child)) {
                                    o.m_children.remove(child);
                                }
                                return true;
                            }
                        }
                    }

                } else {
                    if (o.m_nOrderID == orderid) {

                        if (IsOrder(o)) {
                            m_ForexTradeObjList.remove(o);
                        }
                        return true;
                    }
                }

            }
            return false;

        }

        private boolean IsOrder(ForexTradeObj o) {

            return o.mIsExitEntryOrder || o.mIsEntryOrder;
        }

        public synchronized boolean ChangeePositionToExitOrder(final int positionId,
                                                               int orderID, boolean isExitOrder) {

            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (o.m_IsGroupHolder) {
                    if (o.m_nPositionID == positionId) {

                        o.mIsExitEntryOrder = isExitOrder;
                        o.m_nOrderID = orderID;
                        return true;
                    } else {
                        for (ForexTradeObj child : o.m_children) {
                            if (child.m_nPositionID == positionId) {
                                child.mIsExitEntryOrder = isExitOrder;
                                child.m_nOrderID = orderID;
                                return true;
                            }
                        }
                    }

                } else {
                    if (o.m_nPositionID == positionId) {
                        o.mIsExitEntryOrder = isExitOrder;
                        o.m_nOrderID = orderID;
                        return true;
                    }
                }

            }
            return false;

        }

        public synchronized boolean DetachPosition(final int positionId,
                                                   boolean isOrder) {
            if (positionId == 0) {
                return false;
            }
            ForexTradeObj forexObj = null;
            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (forexObj != null)
                    break;
                if (o.m_IsGroupHolder) {
                    if (o.m_nPositionID == positionId && !isOrder
                            || o.m_nOrderID == positionId && isOrder) {

                        forexObj = o;

                        m_ForexTradeObjList.remove(o);
                        break;
                    } else {
                        for (ForexTradeObj child : o.m_children) {
                            if (!isOrder && child.m_nPositionID == positionId || isOrder && child.m_nOrderID == positionId) {
                                forexObj = child;
                                o.m_children.remove(child);
                                break;
                            }
                        }
                    }

                } else {
                    if (o.m_nPositionID == positionId && !isOrder
                            || o.m_nOrderID == positionId && isOrder) {
                        forexObj = o;
                        m_ForexTradeObjList.remove(o);
                        break;
                    }
                }

            }
            if (forexObj != null) {
                int placetoAdd = m_ForexTradeObjList.size() - 1;
                boolean isSTockOder = false;
                for (int i = 0; i < m_ForexTradeObjList.size(); i++) {

                    ETInstrumentMetaData insrumentDetails = ETCommonManager.INSTANCE
                            .GetInstrumetDetails(m_ForexTradeObjList.get(i).m_nIstrumentId);

                    if (insrumentDetails != null) {
                        if (insrumentDetails.getInstrumentTypeID() == 5 && isSTockOder) {
                            if (m_ForexTradeObjList.get(i) instanceof StockTradeObj) {
                                if ((((StockTradeObj) m_ForexTradeObjList
                                        .get(i)).StockCurrRate == 0 || ((StockTradeObj) m_ForexTradeObjList
                                        .get(i)).StockOpenRate == 0) || ((StockTradeObj) m_ForexTradeObjList
                                        .get(i)).mIspending) {
                                    placetoAdd = i + 1;
                                    break;

                                }
                            }

                        }
                    }

                }

                forexObj.m_IsCopyPlus = false;
                if (placetoAdd < m_ForexTradeObjList.size() && m_ForexTradeObjList.size() != 0) {
                    m_ForexTradeObjList.add(placetoAdd, forexObj);
                } else {
                    m_ForexTradeObjList.add(forexObj);
                }

                return true;
            }
            return false;

        }

        public synchronized boolean RemovePositionByOrder(final int orderID,
                                                          double netProfit) {
            if (orderID == 0) {
                return false;
            }

            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (o.m_IsGroupHolder) {
                    if (o.m_nOrderID == orderID) {
                        m_ForexTradeObjList.remove(o);
                        AddAmountFromCredit(o.GetAmount() + netProfit);
                        return true;
                    } else {
                        for (ForexTradeObj child : o.m_children) {
                            if (child.m_nOrderID == orderID) {
                                o.m_children.remove(child);
                                o.AvilableAmount += (child.GetAmount() + netProfit);
                                return true;
                            }
                        }
                    }

                } else {
                    if (o.m_nOrderID == orderID) {
                        m_ForexTradeObjList.remove(o);
                        AddAmountFromCredit(o.GetAmount() + netProfit);

                        return true;
                    }
                }

            }
            return false;

        }

        public synchronized boolean UpdatePosition(final int positionId, final Double stoploss, final Double takeProfit,
                                                    final Double deltaAmount) {
            boolean wasUpdate = false;

            for (ForexTradeObj o : m_ForexTradeObjList) {

                if (o.m_nPositionID == positionId) {
                    if (takeProfit != null) {
                        o.m_fTakeProfitRate = takeProfit.floatValue();
                        wasUpdate = true;
                    }
                    if (stoploss != null) {
                        o.m_fStopLossRate = stoploss.floatValue();
                        wasUpdate = true;
                    }
                    if (deltaAmount != null) {
                        wasUpdate = true;
                        o.m_nBet += deltaAmount.floatValue();
                        synchronized (ClientParameters.getInstance()){
                            ClientParameters.getInstance().m_nCredit -= deltaAmount * 100;
                        }
                    }

                }

            }

            return wasUpdate;
        }

        public synchronized boolean UpdateMirror(final int positionId, final Boolean isPause, final Double amountDelta,
                                                  final Double cslPrecent, final Double stoploss) {
            boolean wasUpdate = false;
            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (o.m_MirrorID == positionId) {
                    if (isPause != null) {
                        o.mISpasueCopy = isPause.booleanValue() ? 1 : 0;
                        wasUpdate = true;
                    }
                    if (amountDelta != null) {
                        o.AvilableAmount += amountDelta;
                        wasUpdate = true;
                        synchronized (ClientParameters.getInstance()){
                            ClientParameters.getInstance().m_nCredit -= amountDelta * 100;
                        }
                    }
                    if (cslPrecent != null) {
                        o.mCslPercent += cslPrecent;
                        wasUpdate = true;
                    }
                    if (stoploss != null) {
                        o.mCslAmount = stoploss;
                        wasUpdate = true;
                    }
                    break;
                }
            }

            return wasUpdate;
        }

        public synchronized boolean UpdateMirrorPendingClose(final int mirrirId, final Boolean isPendingClose,
                                                              final Boolean isCloseRecived) {

            boolean wasUpdate = false;
            for (ForexTradeObj o : m_ForexTradeObjList) {
                if (o.m_MirrorID == mirrirId) {
                    if (isPendingClose != null) {
                        o.mISPendingClose = isPendingClose.booleanValue() ? 1 : 0;
                        wasUpdate = true;
                    }
                    if (isCloseRecived != null) {
                        o.mIMirrorCLoseCalled = isCloseRecived.booleanValue() ? 1 : 0;
                        wasUpdate = true;
                    }
                    break;
                }
            }

            return wasUpdate;
        }

        public synchronized boolean RemoveMirror(final int positionId) {
            List<ForexTradeObj> obj = null;
            ForexTradeObj forexObj = null;
            try {


                for (int i = 0; i < m_ForexTradeObjList.size() && forexObj == null; i++) {
                    if (m_ForexTradeObjList.get(i) != null
                            && m_ForexTradeObjList.get(i).m_MirrorID == positionId) {
                        forexObj = m_ForexTradeObjList.get(i);
                        if (m_ForexTradeObjList.get(i).m_children != null && m_ForexTradeObjList.get(i).m_children.size() > 0) {
                            obj = m_ForexTradeObjList.get(i)
                                    .Copy().m_children;

                            if (obj != null) {
                                for (int j = 0; j < obj.size(); j++) {
                                    ForexTradeObj oChild = obj
                                            .get(j);

                                    if (oChild != null) {
                                        try {
                                            DetachPosition(
                                                    oChild.m_nPositionID, false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            }

                        }

                    }
                }
                if (forexObj == null)
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (forexObj != null) {
                    m_ForexTradeObjList.remove(forexObj);
                    AddAmountFromCredit(forexObj.AvilableAmount);
                    return true;
                }
            }

            return false;
        }

        public synchronized boolean AddPosition(ETPosition item) {
            boolean result = false;
            int mirror = 0;

            if (item != null) {
                mirror = item.getMirrorID();

            }

            if (item != null) {

                if (mirror != 0 && m_ForexTradeObjList.size() > 0) {
                    for (ForexTradeObj o : m_ForexTradeObjList) {
                        if (o.m_IsGroupHolder) {

                            if (mirror != 0 && o.m_MirrorID == mirror) {
                                if (o.m_children == null) {
                                    o.m_children = new ArrayList<>();
                                }

                                synchronized (m_ForexTradeObjList) {
                                    return AddPositionToList(item, o.m_children,
                                            true, o);
                                }
                            }

                        }
                    }
                }
                result = AddPositionToList(item, m_ForexTradeObjList, false,
                        null);

            }
            return result;

        }

        public boolean AddPosition(ETEntryOrder item) {
            boolean result = false;
            int mirror = 0;

            if (item != null) {
                mirror = item.getMirrorID();
            }
            Log.d("tradelog", "Adding order entry =" + (item != null ? item.getOrderID() : null));
            if (item != null) {
                if (mirror != 0 && m_ForexTradeObjList.size() > 0) {
                    for (ForexTradeObj o : m_ForexTradeObjList) {
                        if (o.m_IsGroupHolder) {

                            if (mirror != 0 && o.m_MirrorID == mirror) {
                                if (o.m_children == null) {
                                    o.m_children = new ArrayList<>();
                                }
                                Log.d("tradelog", "Adding order entry to list1 =" + item.getOrderID());

                                return AddPositionToList(item, o.m_children,
                                        true, o);
                            }

                        }
                    }
                }
                result = AddPositionToList(item, m_ForexTradeObjList, false,
                        null);

            }
            return result;

        }

        public synchronized boolean AddPosition(ETMirror position) {

            if (position != null) {

                boolean shouldAdd = true;
                for (int i = 0; i < m_ForexTradeObjList.size(); i++) {
                    if (m_ForexTradeObjList.get(i) != null
                            && m_ForexTradeObjList.get(i).m_IsGroupHolder) {
                        if (m_ForexTradeObjList.get(i).m_MirrorID == position
                                .getMirrorID()) {
                            shouldAdd = false;
                            break;
                        }

                    }

                }
                if (shouldAdd) {

                    synchronized (ClientParameters.getInstance()) {
                        ClientParameters.getInstance().m_nCredit -= position
                                .getInitialInvestment() * 100;
                    }
                    ETUSerDetails parantDetails = ETCommonManager.INSTANCE.GetUserDetail(position
                            .getParentCID());

                    ForexTradeObj obj = new ForexTradeObj();
                    obj.ParseTAPI(position, parantDetails);
                    m_ForexTradeObjList.add(0, obj);

                    for (int i = 0; i < m_ForexTradeObjList.size(); i++) {
                        if (m_ForexTradeObjList.get(i) != null
                                && m_ForexTradeObjList.get(i) != obj
                                && !m_ForexTradeObjList.get(i).m_IsGroupHolder) {

                            if (m_ForexTradeObjList.get(i).m_MirrorID != 0
                                    && obj.m_MirrorID == m_ForexTradeObjList.get(i).m_MirrorID
                                    ) {

                                if (obj.m_children == null) {
                                    obj.m_children = new ArrayList<>();
                                }

                                obj.m_children.add(m_ForexTradeObjList.get(i));
                                m_ForexTradeObjList.remove(i);
                                i = 0;
                            }
                        }

                    }

                    return true;
                }

            }
            return false;

        }

        public void ParseString(String Data) {

        }

        public void ParseTAPI(List<ETPosition> positions, List<ETMirror> mirror, List<ETStockOrder> orders, List<ETExitEntryOrder> exitEntryOrders) {

            synchronized (m_ForexTradeObjList) {
                m_ForexTradeObjList.clear();

                if (mirror != null) {
                    for (int i = mirror.size() - 1; i >= 0; i--) {

                        ETMirror item = mirror.get(i);

                        if (item != null) {
                            ETUSerDetails parantDetails = ETCommonManager.INSTANCE.GetUserDetail(item
                                    .getParentCID());

                            ForexTradeObj obj = new ForexTradeObj();
                            obj.ParseTAPI(item, parantDetails);
                            m_ForexTradeObjList.add(obj);
                        }
                    }
                }

                if (positions != null) {
                    Collections.sort(positions, new InstrumentTypeComparor());

                    for (int i = positions.size() - 1; i >= 0; i--) {
                        ETPosition item = positions.get(i);

                        if (item != null) {

                            ForexTradeObj obj = new ForexTradeObj();
                            obj.ParseTAPI(
                                    item,
                                    ClientParameters.getInstance().m_ForexArray
                                            .getByKeys(item
                                                    .getInstrumentID()));

                            if (exitEntryOrders != null &&
                                    exitEntryOrders.size() > 0) {

                                for (int j = 0; j < exitEntryOrders.size(); j++) {
                                    if (item.getPositionID() == exitEntryOrders.get(j).getPendingClosePositionID()) {
                                        obj.mIsExitEntryOrder = true;
                                        obj.m_nOrderID = exitEntryOrders.get(j).getOrderID();
                                    }
                                }
                            }

                            m_ForexTradeObjList.add(obj);

                        }

                    }
                }
            }
        }

        public static class InstrumentTypeComparor implements Comparator<ETPosition> {

            @Override
            public int compare(ETPosition left, ETPosition right) {
                int i = 0;
                ETInstrumentMetaData leftDet = ETCommonManager.INSTANCE.GetInstrumetDetails(left.getInstrumentID());
                ETInstrumentMetaData rightDet = ETCommonManager.INSTANCE.GetInstrumetDetails(right.getInstrumentID());


                if (leftDet != null && rightDet != null) {
                    if (!(leftDet.getInstrumentTypeID() == 5 && rightDet.getInstrumentTypeID() == 5)) {
                        if (leftDet.getInstrumentTypeID() != 5 && rightDet.getInstrumentTypeID() == 5) {
                            i = 1;
                        } else if (leftDet.getInstrumentTypeID() == 5 && rightDet.getInstrumentTypeID() != 5) {
                            i = -1;
                        }
                    }
                }
                return i;
            }
        }

        public static class StockOrderComparor implements Comparator<ETStockOrder> {

            @Override
            public int compare(ETStockOrder left, ETStockOrder right) {
                int i = 0;

                if (left != null && right != null) {
                    if (!(left.isEntry() && right.isEntry())) {
                        if (left.isEntry() && !right.isEntry())
                            i = -1;
                        else if (!left.isEntry() && right.isEntry())
                            i = 1;
                    }
                }

                return i;
            }

        }

    }

    public static class TradeObjList extends BaseParser {

        private SparseArray<SparseArray<TradeObj>> m_TradeList = new SparseArray<SparseArray<TradeObj>>();

        private void CreateObjectIfNeeded(int key1, int key2) {
            if (m_TradeList.get(key1) == null)
                m_TradeList.put(key1, new SparseArray<TradeObj>());

            if (m_TradeList.get(key2) == null)
                m_TradeList.put(key2, new SparseArray<TradeObj>());
        }

        public void ParseString(String Data) {

            IntObj i = new IntObj();

            BaseParser b = new BaseParser(Data);
            String sTradeObj = b.Parse(i, "\u0003");
            while (sTradeObj != null && sTradeObj != "") {
                TradeObj tObj = new TradeObj();
                tObj.ParseString(sTradeObj);
                CreateObjectIfNeeded(tObj.m_nForexBuy, tObj.m_nForexSell);

                m_TradeList.get(tObj.m_nForexBuy).put(tObj.m_nForexSell, tObj);
                m_TradeList.get(tObj.m_nForexSell).put(tObj.m_nForexBuy, tObj);
                sTradeObj = b.Parse(i, "\u0003");
            }

        }

    }

    public static class DisabledList extends BaseParser {

        public List<Disabled> m_DisabledList = new ArrayList<Disabled>();

        public void ParseString(String Data) {

            IntObj c = new IntObj();
            String str = Parse(Data, c, "\u0002");

            m_DisabledList.clear();
            int i = 0;
            if (str != null) {
                while (str.length() > 0) {
                    if (m_DisabledList.size() <= i)
                        m_DisabledList.add(new Disabled());

                    IntObj cc = new IntObj();
                    String str2 = Parse(str, cc, "\u0003");
                    int nBuy = Safe.parseInt(str2);

                    str2 = Parse(str, cc, "\u0003");
                    int nSell = Safe.parseInt(str2);

                    str2 = Parse(str, cc, "\u0003");
                    int nReason = Safe.parseInt(str2);

                    m_DisabledList.get(i).m_nBuyDisable = nBuy;
                    m_DisabledList.get(i).m_nSellDisable = nSell;
                    m_DisabledList.get(i).m_nReasonDisable = nReason;

                    str = Parse(Data, c, "\u0002");
                    i++;
                }
            }

        }

        public boolean IsPairDisabled(int nBuy, int nSell) {
            for (int i = 0; i < m_DisabledList.size(); i++) {
                if (m_DisabledList.get(i).m_nBuyDisable == 0
                        && m_DisabledList.get(i).m_nSellDisable == 0)
                    return false;

                if (m_DisabledList.get(i).m_nBuyDisable == nBuy
                        && m_DisabledList.get(i).m_nSellDisable == nSell)
                    return true;
                if (m_DisabledList.get(i).m_nBuyDisable == nSell
                        && m_DisabledList.get(i).m_nSellDisable == nBuy)
                    return true;
            }
            return false;
        }

    }

    public static class ForexOrderObjList extends BaseParser {

        public List<ForexTradeObj> m_ForexOrderObjList = Collections
                .synchronizedList(new ArrayList<ForexTradeObj>());
        public GameObject m_pGame = GameObject.getInstance();

        public List<ForexTradeObj> Copy() {
            List<ForexTradeObj> m_ForexTradeObjListCopy = new ArrayList<ForexTradeObj>();
            if (m_ForexOrderObjList != null) {
                for (ForexTradeObj o : m_ForexOrderObjList) {
                    ForexTradeObj objCopy = o.Copy();
                    m_ForexTradeObjListCopy.add(objCopy);
                }

            }
            return m_ForexTradeObjListCopy;
        }

        public double SumOrdersInvestedAmount() {
            double sum = 0;

            for (ForexTradeObj o : m_ForexOrderObjList) {
                sum += o.m_nBet;

            }
            return sum;

        }

        public synchronized boolean RemoveOrder(int positionId) {
            for (ForexTradeObj o : m_ForexOrderObjList) {
                if (o.m_nPositionID == positionId) {
                    m_ForexOrderObjList.remove(o);
                    return true;
                }
            }

            return false;

        }

        public void Clean() {

            m_ForexOrderObjList.clear();

        }

        public synchronized boolean AddPosition(ETOrder position) {

            if (position != null) {
                boolean shouldAdd = true;
                for (int i = 0; i < m_ForexOrderObjList.size(); i++) {
                    if (m_ForexOrderObjList.get(i) != null
                            && m_ForexOrderObjList.get(i).m_nOrderID == position
                            .getOrderID()) {
                        shouldAdd = false;
                        break;
                    }

                }
                if (shouldAdd) {
                    ForexTradeObj obj = new ForexTradeObj();
                    obj.ParseTAPI(
                            position,
                            ClientParameters.getInstance().m_ForexArray
                                    .getByKeys(position
                                            .getInstrumentID()));
                    m_ForexOrderObjList.add(obj);
                    return true;
                }

            }
            return false;

        }

        public synchronized boolean AddPosition(ETEntryOrder position) {

            if (position != null) {

                boolean shouldAdd = true;
                for (int i = 0; i < m_ForexOrderObjList.size(); i++) {
                    if (m_ForexOrderObjList.get(i) != null
                            && m_ForexOrderObjList.get(i).m_nOrderID == position
                            .getOrderID()) {

                        shouldAdd = false;
                        break;
                    }

                }
                if (shouldAdd) {

                    ForexTradeObj obj = new ForexTradeObj();
                    obj.ParseTAPI(
                            position,
                            ClientParameters.getInstance().m_ForexArray
                                    .getByKeys(position.getInstrumentID()));
                    m_ForexOrderObjList.add(obj);
                    return true;
                }

            }
            return false;

        }

        public void clearList() {
            synchronized (m_ForexOrderObjList) {
                m_ForexOrderObjList.clear();
            }
        }

        public void ParseTAPI(List<ETOrder> orders,
                              List<ETEntryOrder> entryOrders) {
            synchronized (m_ForexOrderObjList) {

                m_ForexOrderObjList.clear();
                if (orders != null) {
                    for (int i = 0; i < orders.size(); i++) {
                        ETOrder item = orders.get(i);

                        if (item != null) {
                            ForexTradeObj obj = new ForexTradeObj();

                            obj.ParseTAPI(
                                    item,
                                    ClientParameters.getInstance().m_ForexArray
                                            .getByKeys(item.InstrumentID));
                            m_ForexOrderObjList.add(obj);
                        }

                    }
                }

                if (entryOrders != null) {
                    for (int i = 0; i < entryOrders.size(); i++) {
                        ETEntryOrder item = entryOrders.get(i);

                        if (item != null) {
                            ForexTradeObj obj = new ForexTradeObj();

                            obj.ParseTAPI(
                                    item,
                                    ClientParameters.getInstance().m_ForexArray
                                            .getByKeys(item.InstrumentID));
                            m_ForexOrderObjList.add(obj);
                        }

                    }
                }
            }
        }

        public void ParseString(String str) {
            synchronized (m_ForexOrderObjList) {
                m_ForexOrderObjList.clear();
            }
        }

    }

    public static class ForexObjList extends BaseParser {

        private SparseArray<ETRate> m_ForexList = new SparseArray<ETRate>();

        private static int counter = 0;

        public synchronized void AddNewRate(int key) {

            if (m_ForexList == null) {
            } else {

                if (key != 0) {
                    if (m_ForexList.get(key) == null) {
                        ETRate temp = new ETRate(key, 0.0, 0.0, 0.0, 0.0, 0.0);

                        m_ForexList.put(key, temp);
                    }
                }

            }

        }

        public synchronized void AddNewRate(ETRate instrument) {

            if (m_ForexList == null) {
            } else {
                if (instrument != null) {
                    if (m_ForexList.get(instrument.getInstrumentID()) == null) {
                        m_ForexList.put(instrument.getInstrumentID(), instrument);
                    }
                }
            }

        }

        public ETRate getByKeys(int key) {
            if (m_ForexList != null && key != 0 && m_ForexList.get(key) != null) {
                return m_ForexList.get(key);
            }
            ETRate rate = ETCommonManager.INSTANCE.GetRate(key);

            if (rate != null) {
                return rate;
            }

            return new ETRate();
        }

        public boolean isKeyExist(int key) {
            if (m_ForexList != null && key != 0 && m_ForexList.get(key) != null) {
                return true;
            }

            return false;
        }

        public void ParseString(String[] Data) {
        }

        public void ParseTAPI(List<ETRate> rates) {
            if (rates != null) {

                for (int i = 0; i < rates.size(); i++) {
                    if (rates.get(i) != null) {

                        m_ForexList.put(rates.get(i).getInstrumentID(),
                                rates.get(i));
                    }
                }
            }
        }

    }

    public static class ProvidersList extends BaseParser {

        Provider[] Providers = new Provider[5];

        public void ParseString(String Data) {

            Providers = new Provider[5];

            IntObj c = new IntObj();
            String s = Parse(Data, c, "\u0003");

            while (s.length() > 0) {

                IntObj cc = new IntObj();
                String sSub = Parse(s, cc, "\u0002");
                int nProviderID = Safe.parseInt(sSub);

                sSub = Parse(s, cc, "\u0002");
                String sProviderName = sSub;

                sSub = Parse(s, cc, "\u0002");
                String sRegSite = sSub;

                sSub = Parse(s, cc, "\u0002");
                String sDepositSite = sSub;

                Providers[nProviderID] = new Provider();
                Providers[nProviderID].m_nProvidersID = nProviderID;
                Providers[nProviderID].m_sProvidersName = sProviderName;
                Providers[nProviderID].m_sProvidersRegSite = sRegSite;
                Providers[nProviderID].m_sProvidersDepositSite = sDepositSite;

                s = Parse(Data, c, "\u0003");
            }

        }
    }

    public static class CurrencyList extends BaseParser {

        public String m_sCurrencyList;
        public String[] m_CurrencyList = new String[100];

        public CurrencyList() {
        }

        public CurrencyList(String Data) {
            super(Data);
            ParseString(Data);

        }

        public void ParseString(String Data) {
            int nValue;
            String s = Data;

            if (s.length() < 2)
                return;

            m_sCurrencyList = s;

            IntObj c = new IntObj(0);
            IntObj cc = new IntObj(0);
            String ss = Parse(m_sCurrencyList, c, "^");

            s = Parse(ss, cc, ";");
            nValue = Integer.parseInt(s);
            String sNewCurrency = Parse(ss, cc, ";");

            while (sNewCurrency.length() > 0) {
                if (nValue < 100) {
                    sNewCurrency = sNewCurrency.trim();
                    m_CurrencyList[nValue] = sNewCurrency;

                }

                ss = Parse(m_sCurrencyList, c, "^");

                cc.Reset();

                if (ss.length() < 1)
                    break;

                s = Parse(ss, cc, ";");
                nValue = Integer.parseInt(s);
                sNewCurrency = Parse(ss, cc, ";");
            }
        }

    }

    public static class CountryList extends BaseParser {

        public String m_sCountryList;
        public String[][] m_CountryList = new String[500][3];

        public CountryList() {

        }

        public CountryList(String Data) {
            super(Data);
            ParseString(Data);

        }

        public void ParseString(String Data) {
            int nValue;

            if (m_Data == null || m_Data == "")
                m_Data = Data;

            if (m_Data == null || m_Data.length() < 5)
                return;

            m_sCountryList = m_Data;

            IntObj c = new IntObj(0);
            String s = Parse(m_sCountryList, c, "^");

            IntObj cc = new IntObj(0);
            String ss = Parse(s, cc, ";");
            nValue = Integer.parseInt(ss);

            String sCountryID = Parse(s, cc, ";");
            String sCountryName = Parse(s, cc, ";");
            String sNativeName = Parse(s, cc, ";");

            while (sCountryID.length() > 0) {
                if (nValue < 500) {
                    sCountryID = sCountryID.trim();
                    sCountryName = sCountryName.trim();
                    sNativeName = sNativeName.trim();
                    m_CountryList[nValue][0] = sCountryID;
                    m_CountryList[nValue][1] = sCountryName;
                    m_CountryList[nValue][2] = sNativeName;

                }

                s = Parse(m_sCountryList, c, "^");
                cc.Reset();

                if (s.length() < 1)
                    break; // This means we have seen all list.

                ss = Parse(s, cc, ";");
                nValue = Integer.parseInt(ss);

                sCountryID = Parse(s, cc, ";");
                sCountryName = Parse(s, cc, ";");
                sNativeName = Parse(s, cc, ";");

            }
        }

    }

    public static class ProviderPairsList extends BaseParser {

        public String m_ProviderPairsListString;
        public List<ProviderPairsObj> m_ProviderPairsList = new ArrayList<ProviderPairsObj>();

        public void ParseTAPI(List<ETInstrumentWithRate> instruments) {
            if (instruments != null) {
                Collections.sort(instruments, new InstrumentsSroter());
                for (int i = 0; i < instruments.size(); i++) {
                    ProviderPairsObj obj = new ProviderPairsObj();
                    obj.ParseTAPI(instruments.get(i));
                    m_ProviderPairsList.add(obj);

                }

            }
        }

        public void ParseTAPI(ETInstrumentWithRate instrument) {
            if (instrument != null) {
                ProviderPairsObj obj = new ProviderPairsObj();
                obj.ParseTAPI(instrument);
                m_ProviderPairsList.add(obj);

            }
        }

        public void ParseTAPINoIsActive(ETInstrumentWithRate instrument) {
            if (instrument != null) {
                ProviderPairsObj obj = new ProviderPairsObj();
                obj.ParseTAPI(instrument);
                m_ProviderPairsList.add(obj);

            }
        }

        public class InstrumentsSroter implements Comparator<ETInstrument> {

            @Override
            public int compare(ETInstrument left, ETInstrument right) {

                return left.getInstrumentID() > right.getInstrumentID() ? 1
                        : left.getInstrumentID() < right.getInstrumentID() ? -1
                        : 0;
            }

        }

        public void ParseString(String Data) {

        }

        public int returnInstrumentId(int nBuy, int nSell) {
            ProviderPairsObj currentObj;

            for (int i = 0; i < m_ProviderPairsList.size(); i++) {
                currentObj = m_ProviderPairsList.get(i);
                if (currentObj.m_nBuy == nBuy && currentObj.m_nSell == nSell)
                    return currentObj.m_nInstrumentID;
            }
            return -1; // No match between the parameters provided.
        }

        public boolean HasCommodity() {
            synchronized (m_ProviderPairsList) {
                for (ProviderPairsObj o : m_ProviderPairsList) {
                    if (o.m_nInstrumentType == 2) {
                        if (o.m_nViewPos > 0)
                            return true;
                    }
                }
                return false;
            }
        }

        public boolean HasIndice() {
            synchronized (m_ProviderPairsList) {
                for (ProviderPairsObj o : m_ProviderPairsList) {
                    if (o.m_nInstrumentType == 3) {
                        if (o.m_nViewPos > 0)
                            return true;
                    }
                }
                return false;
            }
        }

        public ProviderPairsObj getByInstrument(int key) {
            for (ProviderPairsObj pair : m_ProviderPairsList) {
                if (pair.m_nInstrumentID == key) {
                    return pair;
                }
            }
            return null;
        }

        public ProviderPairsObj getByBuySell(int key) {
            if (m_ProviderPairsList != null) {
                for (ProviderPairsObj pair : m_ProviderPairsList) {
                    if (pair.m_nInstrumentID == key) {
                        return pair;
                    }
                }
            }
            return null;
        }

    }

}
