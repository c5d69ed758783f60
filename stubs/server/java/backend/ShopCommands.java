/*
 * Part of the stand-in backend (see Server): products, orders, owned items and point trades.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShopCommands {
    static void register(Server s) {
        Db db = s.db;

        // data: every product (product_type "H" or "P", sku, price, description)
        s.on("product.get_all", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject p : db.rows("product")) all.add(p.deepCopy());
            return all;
        });

        // data: the member's items; item_type "P" only those still in their period
        s.on("memberItem.get_all", r -> {
            String me = r.me().get("member_no").getAsString(), now = Db.now();
            boolean current = r.str("item_type").equals("P");
            JsonArray items = new JsonArray();
            for (JsonObject i : db.rows("memberItem"))
                if (i.get("member_no").getAsString().equals(me) && (!current || i.get("expired_dttm").getAsString().compareTo(now) > 0))
                    items.add(i.deepCopy());
            return items;
        });

        // a new order of the product at its price; data: the order number
        s.on("pay.order_add", r -> {
            JsonObject product = db.find("product", "no", r.num("product_no", -1));
            if (product == null || Db.num(product, "price") != r.num("price", -1))
                throw new Server.ApiError(1, "상품 정보가 일치하지 않습니다.");
            JsonObject order = new JsonObject();
            order.addProperty("member_no", r.me().get("member_no").getAsString());
            order.add("product_no", product.get("no"));
            order.add("price", product.get("price"));
            order.addProperty("state", "ORDER");
            return new JsonPrimitive(db.insert("order", order).get("no").getAsInt());
        });

        // the order paid: with points (pay_type "P") or through Play ("A", only with a purchase
        // token); the sale is recorded and the product becomes the member's item
        s.on("pay.sales_add", r -> {
            JsonObject m = r.me();
            JsonObject order = db.find("order", "no", r.num("order_no", -1));
            if (order == null || !order.get("member_no").equals(m.get("member_no")) || !order.get("state").getAsString().equals("ORDER"))
                throw new Server.ApiError(1, "주문 정보가 없습니다.");
            JsonObject product = db.find("product", "no", order.get("product_no").getAsInt());
            if (!product.get("sku").getAsString().equals(r.str("sku")) || Db.num(order, "price") != r.num("price", -1))
                throw new Server.ApiError(2, "상품 정보가 일치하지 않습니다.");
            String payType = r.str("pay_type");
            if (payType.equals("P")) {
                db.change(m, "point", -Db.num(order, "price"), product.get("description").getAsString() + " 구매");
            } else if (!payType.equals("A") || r.str("purchase_token").isEmpty()) {
                throw new Server.ApiError(3, "결제 정보가 없습니다.");
            }
            order.addProperty("state", "PAID");
            JsonObject sale = new JsonObject();
            for (String k : new String[]{"member_no", "product_no", "price"}) sale.add(k, order.get(k));
            sale.addProperty("order_no", Db.num(order, "no"));
            sale.addProperty("pay_type", payType);
            sale.addProperty("sku", r.str("sku"));
            sale.addProperty("order_id", r.str("order_id"));
            sale.addProperty("purchase_token", r.str("purchase_token"));
            db.insert("sales", sale);
            JsonObject item = new JsonObject();
            item.add("member_no", m.get("member_no"));
            item.add("product_no", product.get("no"));
            item.add("sku", product.get("sku"));
            item.add("description", product.get("description"));
            int days = Db.num(product, "period_days");
            item.addProperty("expired_dttm", days < 1 ? "9999-12-31 23:59:59"
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L)));
            return db.insert("memberItem", item).deepCopy();
        });

        // points to tickets: 1P = 2 tickets, from 10P
        s.on("point.buy_vote_ticket", r -> {
            JsonObject m = r.me();
            int point = r.num("point", 0);
            if (point < 10) throw new Server.ApiError(1, "10P 이상 부터 교환할 수 있습니다.");
            db.change(m, "point", -point, "투표권 교환");
            db.change(m, "vote_cnt", point * 2, "포인트 교환");
            return MemberCommands.view(db, m);
        });

        // points to hearts: 10P = 1 heart, rounded down to whole hearts
        s.on("point.buy_heart", r -> {
            JsonObject m = r.me();
            int heart = r.num("point", 0) / 10;
            if (heart < 1) throw new Server.ApiError(1, "10P 이상 부터 교환할 수 있습니다.");
            db.change(m, "point", -heart * 10, "하트 교환");
            db.change(m, "heart", heart, "포인트 교환");
            return MemberCommands.view(db, m);
        });

        // blue to points: 20 blue = 1P, rounded down to whole points
        s.on("buy.point_by_blue", r -> {
            JsonObject m = r.me();
            int point = r.num("blue", 0) / 20;
            if (point < 1) throw new Server.ApiError(1, "20쩜 이상 부터 교환할 수 있습니다.");
            db.change(m, "blue", -point * 20, "포인트 교환");
            db.change(m, "point", point, "쩜 교환");
            return MemberCommands.view(db, m);
        });
    }
}
