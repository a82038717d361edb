/*
 * Stand-in for the signature SDK's licence service (POST text/xml to /fea/license): it reads the
 * <LicenseRequest> and always refuses, answering a <LicenseResponse> with Status != 0, an Italian
 * Message and no <License>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Licenze {

    void gestisci(HttpExchange ex) throws IOException {
        String richiesta = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String operazione = campo(richiesta, "Operation");
        String macchina = campo(richiesta, "MachineID");
        int stato = 200, esito = 1;
        String messaggio;
        if (!"POST".equals(ex.getRequestMethod())) {
            stato = 405;
            esito = 2;
            messaggio = "Metodo non ammesso";
        } else if (!richiesta.contains("<LicenseRequest") || operazione == null) {
            stato = 400;
            esito = 2;
            messaggio = "Richiesta di licenza non valida";
        } else if (operazione.equals("check")) {
            messaggio = "Licenza " + campo(richiesta, "LicenseCode") + " non valida per il dispositivo " + macchina;
        } else if (operazione.equals("require")) {
            messaggio = "Richiesta di licenza respinta: nessuna licenza disponibile per il dispositivo " + macchina;
        } else if (operazione.equals("recovery")) {
            messaggio = "Nessuna licenza da recuperare per il dispositivo " + macchina;
        } else {
            esito = 2;
            messaggio = "Operazione sconosciuta: " + operazione;
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><LicenseResponse><Status>" + esito + "</Status><Message>"
                + messaggio.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</Message></LicenseResponse>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(stato, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The text of element `nome` (entities undone), null when absent. */
    private static String campo(String xml, String nome) {
        Matcher m = Pattern.compile("<" + nome + ">(.*?)</" + nome + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }
}
