/* Stand-in for the payment plug-in's bank-card server: one user's bound cards, kept in memory,
   read from a file of lines "pan,bank,type,bindId". Answers GET /cards (the list), and POST /unbind
   (bindId, type, pan) and POST /default (bindId, pan); an unknown bind id gets 400 and a message.
   Run alone: java stubs/server/BankCardServer.java stubs/server/cards.txt [port] */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BankCardServer
{
    public final List<String[]> cards = new ArrayList<>();

    public String preferred; // 首选卡号

    private final HttpServer http;

    public BankCardServer(Path file, int port) throws IOException
    {
        for (String line : Files.readAllLines(file))
        {
            if (!line.isBlank())
            {
                cards.add(line.split(",", -1));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    public static void main(String[] args) throws IOException
    {
        new BankCardServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8766);
    }

    public void stop()
    {
        http.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("bank-card server: " + path + " " + form);
        int code = 200;
        StringBuilder body = new StringBuilder();
        String[] card = null;
        for (String[] c : cards)
        {
            if (c[3].equals(form.get("bindId")) && c[0].equals(form.get("pan")))
            {
                card = c;
            }
        }
        if (path.equals("/cards"))
        {
            for (String[] c : cards)
            {
                body.append(String.join(",", c)).append('\n');
            }
        }
        else if (card == null || card[3].isEmpty())
        {
            code = 400;
            body.append("未知的绑定号");
        }
        else if (path.equals("/unbind"))
        {
            cards.remove(card);
            body.append("已解除绑定");
        }
        else if (path.equals("/default"))
        {
            preferred = card[0];
            body.append("已设为首选卡");
        }
        else
        {
            code = 404;
            body.append("未知的请求");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
