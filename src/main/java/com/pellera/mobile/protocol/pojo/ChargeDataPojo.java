/*
 * Charge-data reply. Besides code and msg it holds a list of call entries, a flow count, a call
 * count and a list of products, each reached through plain getters and setters. The snake_case
 * field names are what Gson's field matching reads from the reply, so renaming a field changes
 * which key fills it. The nested beans are static, so they can be created without an outer
 * instance.
 */
package com.pellera.mobile.protocol.pojo;

import java.util.List;

public class ChargeDataPojo extends BasePojo{
    /**
     * Stays null when the reply has no calls key, since nothing here initialises it; check before
     * iterating.
     */
    private List<CallBean> calls;
    /**
     * Both counts stay 0 when their keys are absent.
     */
    private int flow_count;
    private int call_count;
    private List<ProductsBean> products;

    public List<CallBean> getCalls() {
        return calls;
    }

    public void setCalls(List<CallBean> calls) {
        this.calls = calls;
    }

    public int getFlow_count() {
        return flow_count;
    }

    public void setFlow_count(int flow_count) {
        this.flow_count = flow_count;
    }

    public int getCall_count() {
        return call_count;
    }

    public void setCall_count(int call_count) {
        this.call_count = call_count;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class CallBean {
        private int call_fee;

        public int getCall_fee() {
            return call_fee;
        }

        public void setCall_fee(int call_fee) {
            this.call_fee = call_fee;
        }
    }

    public static class ProductsBean {
        private String product_id;
        private String name;
        private String flow_quota;
        /**
         * Price and flow_quota are strings, so callers must parse them before doing arithmetic.
         */
        private String price;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFlow_quota() {
            return flow_quota;
        }

        public void setFlow_quota(String flow_quota) {
            this.flow_quota = flow_quota;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
