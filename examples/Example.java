/*
 * Registers an Order with a Reactions graph, where total is derived from quantity and price. It
 * then prints total after each update, so a change to a field shows up in the next printout.
 */
import co.garrotro.ab4j.react.Reactions;
import co.garrotro.ab4j.react.Reactive;

public class Example {
    static class Order {
        @Reactive int quantity = 2;
        @Reactive final int price = 15;

        @Reactive(name = "total", depends = {"quantity", "price"})
        int total(int quantity, int price) {
            return quantity * price;
        }
    }

    public static void main(String[] args) throws Exception {
        Order order = new Order();
        Reactions reactions = new Reactions();
        reactions.register(order);

        reactions.update();
        System.out.println("total = " + reactions.getValue("total").get());

        // The new quantity is re-read by the following update, so total goes from 2*15=30 to
        // 3*15=45.
        order.quantity = 3;
        reactions.update();
        System.out.println("total = " + reactions.getValue("total").get());
    }
}
