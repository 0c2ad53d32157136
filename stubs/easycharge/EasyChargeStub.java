package easycharge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the EasyCharge payment service, which can't be reached from here. It answers POST
 * on the four paths that the plugin Tools sends its orders to. An order that holds what its path
 * needs gets a payment url on this stand-in's own address; any other gets an error message.
 * Start: java -cp android-all.jar stubs/easycharge/EasyChargeStub.java [port]
 */
public class EasyChargeStub {
	// the fields that each path needs besides the cellphone
	private static final Map<String, String[]> NEEDS = Map.of(
		"/internetRecharge", new String[]{"packageId"},
		"/topup", new String[]{"type", "amount"},
		"/bill", new String[]{"billId", "paymentId"},
		"/BuyProduct", new String[]{"productId"});

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", EasyChargeStub::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] needs = NEEDS.get(path);
		if (needs == null || !exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		JSONObject reply = new JSONObject();
		try {
			JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String error = null;
			StringBuilder link = new StringBuilder("http://" + exchange.getRequestHeaders().getFirst("Host") + "/payment" + path + "?");
			for (String field : needs) {
				if (order.optString(field).isEmpty())
					error = field + " is missing";
				link.append(field).append('=').append(URLEncoder.encode(order.optString(field), StandardCharsets.UTF_8)).append('&');
			}
			String cellphone = order.optString("cellphone");
			if (!cellphone.matches("09\\d{9}"))
				error = "cellphone is not a mobile number: " + cellphone;
			link.append("cellphone=").append(cellphone);
			if (error == null) {
				reply.put("status", "Success");
				reply.put("paymentInfo", new JSONObject().put("url", link.toString()));
			} else {
				reply.put("status", "Error");
				reply.put("errorMessage", error);
			}
		} catch (JSONException e) {
			throw new IOException("the order is no JSON", e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("EasyCharge stand-in on http://127.0.0.1:" + port + "/");
	}
}
