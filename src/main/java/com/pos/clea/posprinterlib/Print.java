/*
 * Builds command frames for a networked fiscal printer and sends them through a ConnectionSocket
 * task. Each private builder fills a String array with fixed pieces from the static strings table
 * and with caller values converted by Utils.convertStringToHex. It passes that array to
 * Utils.frameAssembly, feeds the result to Utils.bccFrameAssembly, and returns the framed text.
 * The public methods concatenate one or more frames and hand the text to print, which runs a
 * socket task with the stored ip, port and timeout and waits for its reply. Array sizes, slot
 * indices and fixed pieces all come from two static tables that the static initializer fills once
 * at class load, the int table first.
 */
package com.pos.clea.posprinterlib;

import com.pos.clea.posprinterlib.models.Item;
import com.pos.clea.posprinterlib.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Print {
    /**
     * Connection settings are set once in the constructor and read by print on every call, so one
     * instance always talks to the same host and port.
     */
    private int timeout;
    private int port;
    private String ip;

    ConnectionSocket cs;

    /**
     * Values are stored as given, with no range or null checks; print turns port and timeout into
     * strings only when a request is sent.
     */
    public Print(String ip, int port, int timeout){
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * Sends one already framed request and returns the socket task's reply text. A new
     * ConnectionSocket is created on every call, so nothing from an earlier request is reused. The
     * invoice and document methods build their whole multi-frame text before calling this, so each
     * of those sends goes out through a single task.
     */
    public String print(String req) {
        String result;

        try {
            ConnectionSocket socket = new ConnectionSocket();
            // The parameter array is sized and indexed from the constants table; ip, port, timeout
            // and the request go into the four slots that are written, in that order.
            String[] params = new String[constants[1]];
            params[constants[0]] = ip;
            params[constants[2]] = String.valueOf(port);
            params[constants[3]] = String.valueOf(timeout);
            params[constants[4]] = req;
            // get waits on the task and returns its result; the calling thread stays blocked until
            // the task finishes or the wait is interrupted.
            result = socket.execute(params).get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * Assembles a complete invoice as one string of frames and sends it in one print call. Every
     * value is read from the map by a key taken from the strings table and cast directly. A
     * missing key gives null, which fails with NullPointerException at isEmpty, at boolean
     * unboxing or in the item loop. A value of the wrong type fails with ClassCastException.
     * Either failure happens before anything is sent.
     */
    public String printInvoice(HashMap<String, Object> data) {

        // Unchecked cast: the list is only checked element by element when the loop reads each
        // Item, so a list holding other objects fails inside the loop.
        ArrayList<Item> items = (ArrayList<Item>) data.get(strings[constants[2]]);

        StringBuilder req = new StringBuilder();
        // The opening frame takes six strings and one boolean from the map; the boolean is unboxed
        // here, so a missing flag throws before any frame is built.
        req.append(openFiscalInvoice(
                (String) data.get(strings[constants[3]]),
                (String) data.get(strings[constants[4]]),
                (String) data.get(strings[constants[1]]),
                (String) data.get(strings[constants[5]]),
                (String) data.get(strings[constants[6]]),
                (String) data.get(strings[constants[7]]),
                (boolean)data.get(strings[constants[8]])));

        // A fixed piece from the strings table is appended after every frame, here and after each
        // later frame, except after the closing frame.
        req.append(strings[constants[9]]);

        // One product frame per item, in list order. An empty list yields no product frames, but
        // the subtotal and closing frames are still sent.
        for (Item item: items) {
            // Quantity and amount reach the builder as Double.toString text, for example 2.0
            // becomes "2.0" and 0.5 becomes "0.5". That text is never empty, so the builder always
            // takes its formatting branch for these two fields.
            req.append(writeProdFiscalInvoice(
                    item.getProducto(),
                    Double.toString(item.getCantidad()),
                    Double.toString(item.getMonto()),
                    item.getImpuesto(),
                    item.isAnula()
            )
            );
            req.append(strings[constants[10]]);
        }

        // The subtotal frame is always sent after the products and before any optional frame.
        req.append(subTotalInvoice());
        req.append(strings[constants[11]]);

        // A payment frame is added only when the string under this key is non-empty. Its four
        // arguments come from four other keys, which are each cast to String, so they must be
        // present whenever this branch runs.
        if(!((String)data.get(strings[constants[12]])).isEmpty()){
            req.append(
                    payDiscountCancelFiscalInvoice(
                            (String)data.get(strings[constants[13]]),
                            (String)data.get(strings[constants[14]]),
                            (String)data.get(strings[constants[15]]),
                            (String)data.get(strings[constants[16]])
                    ));
            req.append(strings[constants[17]]);
        }

        // A second frame from the same builder is sent when the string under one key is non-empty
        // or a flag is true. Its description and tax are fixed table strings, and a third boolean
        // chooses between two table strings for its third argument. Java's || stops after the
        // first test, so the flag is only unboxed when the string is empty.
        if(!((String)data.get(strings[constants[18]])).isEmpty()
            || (boolean)data.get(strings[constants[19]])
        ){
            req.append(
                    payDiscountCancelFiscalInvoice(
                            strings[constants[20]],
                            (String)data.get(strings[constants[21]]),
                            (boolean)data.get(strings[constants[22]])?
                                    strings[constants[23]]:strings[constants[24]],
                            strings[constants[25]]
                    ));
            req.append(strings[constants[26]]);
        }

        // The partial close frame depends only on whether this string is non-empty; its content
        // takes nothing from the map.
        if(!((String)data.get(strings[constants[27]])).isEmpty()){
            req.append(closePartialFiscalInvoice());
            req.append(strings[constants[28]]);
        }

        // Unboxing here needs a Boolean under this key even on invoices that never open the
        // drawer.
        if((boolean)data.get(strings[constants[29]])){
            req.append(openDrawerFiscalInvoice());
            req.append(strings[constants[30]]);
        }

        // The text frame is only built when its key holds a non-empty string, so the builder's
        // empty-text default is never used on this path.
        if(!((String)data.get(strings[constants[31]])).isEmpty()){
            req.append(writeTextFiscalInvoice((String)data.get(strings[constants[32]])));
            req.append(strings[constants[33]]);
        }

        // The closing frame is always last. The whole sequence goes out as one request, so a
        // caller never sends half an invoice because of a failure while building it.
        req.append(closeFiscalInvoice());

        return print(String.valueOf(req));
    }

    /**
     * Sends a single fixed frame with no caller input; the reply text is returned unchanged.
     */
    public String printX() {

        return print(reportX());
    }

    /**
     * Same pattern as printX, with the frame built by reportZ.
     */
    public String printZ() {

        return print(reportZ());
    }

    /**
     * Any empty argument is replaced by a fixed table piece inside reportZNumber instead of being
     * hex-converted. A null argument throws NullPointerException there.
     */
    public String printZnumber(String number, String emisor, String serie) {

        return print(reportZNumber(number,emisor,serie));
    }

    /**
     * Same handling as printZnumber: empty values fall back to table pieces, and the rest are
     * hex-converted in the order start, end, series.
     */
    public String printZDate(String start, String end, String serie) {

        return print(reportZDate(start,end, serie));
    }

    /**
     * Builds a non-fiscal document with one line frame per map entry, between an opening and a
     * closing frame, and sends it in one print call. Every value must be a String, or the cast in
     * the loop throws ClassCastException. An empty map still sends the opening piece, its
     * following table piece and the closing frame.
     */
    public String printNonFiscalDoc(HashMap<String, Object> data) {

        StringBuilder req = new StringBuilder();
        req.append(openNonFiscalDocument());

        req.append(strings[constants[36]]);

        // Lines print in the order of their keys, shorter keys first so that "2" comes before "10"
        ArrayList<String> keys = new ArrayList<>(data.keySet());
        // Keys of equal length fall back to natural String order, so "b" sorts before "aa" and "a"
        // before "b". Sorting works on a copy, so the caller's map is left unchanged.
        keys.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
        for (String key : keys) {
            // A null value passes the cast but fails at isEmpty inside writeNonFiscalDocument.
            req.append(writeNonFiscalDocument(
                    (String)data.get(key)
            )
            );
            req.append(strings[constants[37]]);
        }

        req.append(closeNonFiscalDocument());

        return print(String.valueOf(req));
    }

    /**
     * The table string is sent as it is, without passing through either Utils assembly step in
     * this method.
     */
    public String printConfig() {

        return print(strings[constants[40]]);
    }

    /**
     * Builds a frame made only of four fixed table pieces, so its output is the same on every
     * call.
     */
    private String openDrawerFiscalInvoice() {

        String[] REQUEST = new String[constants[1]];

        REQUEST[constants[0]] = strings[constants[85]];
        REQUEST[constants[2]] = strings[constants[86]];
        REQUEST[constants[3]] = strings[constants[87]];
        REQUEST[constants[4]] = strings[constants[88]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds the opening frame of a fiscal invoice. Each caller value is either replaced by its
     * own table default when empty or hex-converted, then placed between fixed table pieces in a
     * twenty-two-slot request array. The inventory flag chooses between two table pieces. None of
     * the strings may be null, because isEmpty is called on each.
     */
    private String openFiscalInvoice(String ident, String lastName, String firstName, String mail, String tipoComprobante, String numeroComprobante, boolean descontarInventario){

        // Identification and last name are upper-cased before hex conversion, so "ana" is sent as
        // the hex of "ANA". First name, mail and the voucher fields keep their case.
        String identTmp = ident.isEmpty() ? strings[constants[41]] : Utils.convertStringToHex(ident.toUpperCase());
        String lastNameTmp = lastName.isEmpty() ? strings[constants[42]] : Utils.convertStringToHex(lastName.toUpperCase());
        String firstNameTmp = firstName.isEmpty() ? strings[constants[43]] : Utils.convertStringToHex(firstName);
        String mailTmp = mail.isEmpty() ? strings[constants[44]] : Utils.convertStringToHex(mail);

        String tipoComprobanteTmp = tipoComprobante.isEmpty() ? strings[constants[45]] : Utils.convertStringToHex(tipoComprobante);
        String numeroComprobanteTmp = numeroComprobante.isEmpty() ? strings[constants[46]] : Utils.convertStringToHex(numeroComprobante);
        String descontarInventarioTmp = descontarInventario? strings[constants[47]]:strings[constants[48]];

        // The array size is read from the same table as the indices; any slot that is not written
        // stays null and is passed to frameAssembly that way.
        String[] REQUEST = new String[constants[22]];

        REQUEST[constants[0]] = strings[constants[49]];
        REQUEST[constants[2]] = strings[constants[50]];
        REQUEST[constants[3]] = strings[constants[51]];
        REQUEST[constants[4]] = strings[constants[52]];
        // Caller values sit in slots between fixed pieces, so changing one index in the constants
        // table moves a field within the frame.
        REQUEST[constants[1]] = identTmp;
        REQUEST[constants[5]] = strings[constants[53]];
        REQUEST[constants[6]] = lastNameTmp;
        REQUEST[constants[7]] = strings[constants[54]];
        REQUEST[constants[8]] = firstNameTmp;
        REQUEST[constants[9]] = strings[constants[55]];
        REQUEST[constants[10]] = mailTmp;
        REQUEST[constants[11]] = strings[constants[56]];
        REQUEST[constants[12]] = tipoComprobanteTmp;
        REQUEST[constants[13]] = strings[constants[57]];
        REQUEST[constants[14]] = numeroComprobanteTmp;
        REQUEST[constants[15]] = strings[constants[58]];
        REQUEST[constants[16]] = descontarInventarioTmp;
        REQUEST[constants[17]] = strings[constants[59]];
        REQUEST[constants[18]] = strings[constants[60]];
        REQUEST[constants[19]] = strings[constants[61]];
        REQUEST[constants[20]] = strings[constants[62]];
        REQUEST[constants[21]] = strings[constants[63]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds one free-text frame for the invoice. Empty text uses a table default, while other
     * text is hex-converted with no case change or formatting.
     */
    private String writeTextFiscalInvoice(String texto){

        String textoTmp = texto.isEmpty() ?strings[constants[89]]: Utils.convertStringToHex(texto);

        String[] REQUEST = new String[constants[7]];

        REQUEST[constants[0]] = strings[constants[90]];
        REQUEST[constants[2]] = strings[constants[91]];
        REQUEST[constants[3]] = strings[constants[92]];
        REQUEST[constants[4]] = strings[constants[93]];
        REQUEST[constants[1]] = strings[constants[94]];
        REQUEST[constants[5]] = textoTmp;
        REQUEST[constants[6]] = strings[constants[95]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds the subtotal frame from eight fixed table pieces; it takes no input.
     */
    private String subTotalInvoice(){

        String[] REQUEST = new String[constants[8]];

        REQUEST[constants[0]] = strings[constants[169]];
        REQUEST[constants[2]] = strings[constants[170]];
        REQUEST[constants[3]] = strings[constants[171]];
        REQUEST[constants[4]] = strings[constants[172]];
        REQUEST[constants[1]] = strings[constants[173]];
        REQUEST[constants[5]] = strings[constants[174]];
        REQUEST[constants[6]] = strings[constants[175]];
        REQUEST[constants[7]] = strings[constants[176]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds one product line frame. The description is hex-converted as given. Quantity, amount
     * and tax first pass through Utils.formatQuantity, formatMount and formatTax, so the printer
     * gets the formatter's output rather than the raw text. Each empty field uses its own table
     * default. The cancel flag picks one of two table pieces.
     */
    private String writeProdFiscalInvoice(String descripcionProd, String cantidadProd, String montoProd, String impuestoProd, boolean anulaProd){

        String descripcionProdTmp = descripcionProd.isEmpty() ? strings[constants[64]]: Utils.convertStringToHex(descripcionProd);
        String cantidadProdTmp = cantidadProd.isEmpty() ? strings[constants[65]]: Utils.convertStringToHex(Utils.formatQuantity(cantidadProd));
        String montoProdTmp = montoProd.isEmpty() ? strings[constants[66]]: Utils.convertStringToHex(Utils.formatMount(montoProd));
        String impuestoProdTmp = impuestoProd.isEmpty() ? strings[constants[67]]: Utils.convertStringToHex(Utils.formatTax(impuestoProd));
        String anulaProdTmp = anulaProd? strings[constants[68]] : strings[constants[69]];

        // Fourteen slots alternate between fixed pieces and the five field values, in the order
        // description, quantity, amount, tax, flag.
        String[] REQUEST = new String[constants[14]];

        REQUEST[constants[0]] = strings[constants[70]];
        REQUEST[constants[2]] = strings[constants[71]];
        REQUEST[constants[3]] = strings[constants[72]];
        REQUEST[constants[4]] = strings[constants[73]];
        REQUEST[constants[1]] = descripcionProdTmp;
        REQUEST[constants[5]] = strings[constants[74]];
        REQUEST[constants[6]] = cantidadProdTmp;
        REQUEST[constants[7]] = strings[constants[75]];
        REQUEST[constants[8]] = montoProdTmp;
        REQUEST[constants[9]] = strings[constants[76]];
        REQUEST[constants[10]] = impuestoProdTmp;
        REQUEST[constants[11]] = strings[constants[77]];
        REQUEST[constants[12]] = anulaProdTmp;
        REQUEST[constants[13]] = strings[constants[78]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Shared by the payment frame and the second optional frame in printInvoice. Amount and tax
     * are formatted before hex conversion, while description and the third argument are converted
     * unchanged. Each empty value falls back to a separate table default.
     */
    private String payDiscountCancelFiscalInvoice(String descripcion, String monto, String formaPago, String impuesto){

        String descripcionProdTmp = descripcion.isEmpty() ? strings[constants[96]] : Utils.convertStringToHex(descripcion);
        String montoProdTmp = monto.isEmpty() ? strings[constants[97]] : Utils.convertStringToHex(Utils.formatMount(monto));
        String formaPagoTmp = formaPago.isEmpty() ? strings[constants[98]] : Utils.convertStringToHex(formaPago);
        String impuestoProdTmp = impuesto.isEmpty() ? strings[constants[99]] : Utils.convertStringToHex(Utils.formatTax(impuesto));

        // The request array is sized from constants[12]; the same table entry is also used as a
        // map key index in printInvoice, so editing it affects both places.
        String[] REQUEST = new String[constants[12]];

        REQUEST[constants[0]] = strings[constants[100]];
        REQUEST[constants[2]] = strings[constants[101]];
        REQUEST[constants[3]] = strings[constants[102]];
        REQUEST[constants[4]] = strings[constants[103]];
        REQUEST[constants[1]] = descripcionProdTmp;
        REQUEST[constants[5]] = strings[constants[104]];
        REQUEST[constants[6]] = montoProdTmp;
        REQUEST[constants[7]] = strings[constants[105]];
        REQUEST[constants[8]] = formaPagoTmp;
        REQUEST[constants[9]] = strings[constants[106]];
        REQUEST[constants[10]] = impuestoProdTmp;
        REQUEST[constants[11]] = strings[constants[107]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Opens a non-fiscal document with four fixed table pieces; printNonFiscalDoc always sends
     * this first.
     */
    private String openNonFiscalDocument(){

        String[] REQUEST = new String[constants[1]];

        REQUEST[constants[0]] = strings[constants[114]];
        REQUEST[constants[2]] = strings[constants[115]];
        REQUEST[constants[3]] = strings[constants[116]];
        REQUEST[constants[4]] = strings[constants[117]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds one non-fiscal line. Empty text uses a table default instead of hex-converting an
     * empty string.
     */
    private String writeNonFiscalDocument(String texto){

        String textoTmp = texto.isEmpty() ? strings[constants[118]] : Utils.convertStringToHex(texto);

        String[] REQUEST = new String[constants[6]];

        REQUEST[constants[0]] = strings[constants[119]];
        REQUEST[constants[2]] = strings[constants[120]];
        REQUEST[constants[3]] = strings[constants[121]];
        REQUEST[constants[4]] = strings[constants[122]];
        REQUEST[constants[1]] = textoTmp;
        REQUEST[constants[5]] = strings[constants[123]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Closes the non-fiscal document with six fixed pieces; printNonFiscalDoc appends it after the
     * last line frame.
     */
    private String closeNonFiscalDocument(){

        String[] REQUEST = new String[constants[6]];

        REQUEST[constants[0]] = strings[constants[124]];
        REQUEST[constants[2]] = strings[constants[125]];
        REQUEST[constants[3]] = strings[constants[126]];
        REQUEST[constants[4]] = strings[constants[127]];
        REQUEST[constants[1]] = strings[constants[128]];
        REQUEST[constants[5]] = strings[constants[129]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Built only when printInvoice finds its trigger string non-empty; all six pieces are fixed.
     */
    private String closePartialFiscalInvoice(){

        String[] REQUEST = new String[constants[6]];

        REQUEST[constants[0]] = strings[constants[79]];
        REQUEST[constants[2]] = strings[constants[80]];
        REQUEST[constants[3]] = strings[constants[81]];
        REQUEST[constants[4]] = strings[constants[82]];
        REQUEST[constants[1]] = strings[constants[83]];
        REQUEST[constants[5]] = strings[constants[84]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds the frame that ends every invoice sent by printInvoice.
     */
    private String closeFiscalInvoice(){

        String[] REQUEST = new String[constants[6]];

        REQUEST[constants[0]] = strings[constants[108]];
        REQUEST[constants[2]] = strings[constants[109]];
        REQUEST[constants[3]] = strings[constants[110]];
        REQUEST[constants[4]] = strings[constants[111]];
        REQUEST[constants[1]] = strings[constants[112]];
        REQUEST[constants[5]] = strings[constants[113]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds a fixed eight-piece frame with no caller input; printX sends it alone.
     */
    private String reportX(){

        String[] REQUEST = new String[constants[8]];

        REQUEST[constants[0]] = strings[constants[161]];
        REQUEST[constants[2]] = strings[constants[162]];
        REQUEST[constants[3]] = strings[constants[163]];
        REQUEST[constants[4]] = strings[constants[164]];
        REQUEST[constants[1]] = strings[constants[165]];
        REQUEST[constants[5]] = strings[constants[166]];
        REQUEST[constants[6]] = strings[constants[167]];
        REQUEST[constants[7]] = strings[constants[168]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds a fixed seven-piece frame with no caller input; printZ sends it alone.
     */
    private String reportZ(){

        String[] REQUEST = new String[constants[7]];

        REQUEST[constants[0]] = strings[constants[134]];
        REQUEST[constants[2]] = strings[constants[135]];
        REQUEST[constants[3]] = strings[constants[136]];
        REQUEST[constants[4]] = strings[constants[137]];
        REQUEST[constants[1]] = strings[constants[138]];
        REQUEST[constants[5]] = strings[constants[139]];
        REQUEST[constants[6]] = strings[constants[140]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Number, issuer and series are each either replaced by a table default when empty or
     * hex-converted, then placed into a ten-slot array between fixed pieces.
     */
    private String reportZNumber(String number, String emisor, String serie){

        String numberTmp = number.isEmpty() ? strings[constants[151]] : Utils.convertStringToHex(number);
        String emisorTmp = emisor.isEmpty() ? strings[constants[152]] : Utils.convertStringToHex(emisor);
        String serieTmp = serie.isEmpty() ? strings[constants[153]] : Utils.convertStringToHex(serie);

        String[] REQUEST = new String[constants[10]];

        REQUEST[constants[0]] = strings[constants[154]];
        REQUEST[constants[2]] = strings[constants[155]];
        REQUEST[constants[3]] = strings[constants[156]];
        REQUEST[constants[4]] = strings[constants[157]];
        REQUEST[constants[1]] = numberTmp;
        REQUEST[constants[5]] = strings[constants[158]];
        REQUEST[constants[6]] = emisorTmp;
        REQUEST[constants[7]] = strings[constants[159]];
        REQUEST[constants[8]] = serieTmp;
        REQUEST[constants[9]] = strings[constants[160]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Mirrors reportZNumber with start, end and series in the three value slots. The values are
     * hex-converted with no date parsing or checking here.
     */
    private String reportZDate(String start, String end, String serie){

        String startTmp = start.isEmpty() ? strings[constants[141]] : Utils.convertStringToHex(start);
        String endTmp = end.isEmpty() ? strings[constants[142]] : Utils.convertStringToHex(end);
        String serieTmp = serie.isEmpty() ? strings[constants[143]] : Utils.convertStringToHex(serie);

        String[] REQUEST = new String[constants[10]];

        REQUEST[constants[0]] = strings[constants[144]];
        REQUEST[constants[2]] = strings[constants[145]];
        REQUEST[constants[3]] = strings[constants[146]];
        REQUEST[constants[4]] = strings[constants[147]];
        REQUEST[constants[1]] = startTmp;
        REQUEST[constants[5]] = strings[constants[148]];
        REQUEST[constants[6]] = endTmp;
        REQUEST[constants[7]] = strings[constants[149]];
        REQUEST[constants[8]] = serieTmp;
        REQUEST[constants[9]] = strings[constants[150]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    /**
     * Builds a frame of four fixed pieces with the same layout and array size as
     * openDrawerFiscalInvoice, but with its own table strings.
     */
    private String cutPaper(){

        String[] REQUEST = new String[constants[1]];

        REQUEST[constants[0]] = strings[constants[130]];
        REQUEST[constants[2]] = strings[constants[131]];
        REQUEST[constants[3]] = strings[constants[132]];
        REQUEST[constants[4]] = strings[constants[133]];

        return Utils.bccFrameAssembly(Utils.frameAssembly(REQUEST));
    }

    // Lookup tables filled once by the static initializer below
    private static int[] constants;
    private static String[] strings;

    /**
     * Fills the int table that sizes and indexes every request array and string slot. It also
     * supplies the cipher mode, the DES key length and the XOR start position. Each entry is a
     * constant expression evaluated once at class load. Because many methods share one entry,
     * editing a single expression changes every array size or index that uses it.
     */
    private static void initConstantTable(){
        // The table has 178 entries, so the highest valid index is 177; that last entry sizes the
        // string table.
        constants = new int[178];
        constants[0] = ((0x5b ^ 0x42) & ~(0xa ^ 0x13) ^ (0x4e ^ 0x4a)) & (0xc0 ^ 0x80 ^ (0xf2 ^ 0xb6) ^ -" ".length());
        constants[1] = 136 + 44 - 114 + 86 ^ 25 + 152 - 90 + 69;
        // These three entries are the lengths of one, two and three space strings, so they hold 1,
        // 2 and 3.
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = "   ".length();
        constants[5] = 0x82 ^ 0x87;
        constants[6] = 0xf1 ^ 0xad ^ (0xe2 ^ 0xb8);
        constants[7] = 79 + 150 - 150 + 100 ^ 44 + 134 - 84 + 86;
        constants[8] = 0x58 ^ 0x7e ^ (0xbc ^ 0x92);
        constants[9] = 0x35 ^ 0x3c;
        constants[10] = 127 + 40 - 151 + 122 ^ 123 + 72 - 107 + 40;
        constants[11] = 192 + 73 - 59 + 0 ^ 126 + 155 - 262 + 178;
        constants[12] = 0x47 ^ 0x4b;
        constants[13] = 0x22 ^ 0x2f;
        constants[14] = 0x35 ^ 0x3b;
        constants[15] = 0xca ^ 0xc5;
        constants[16] = 0x8b ^ 0x8c ^ (0x84 ^ 0x93);
        constants[17] = 0x44 ^ 0x55;
        constants[18] = 0x12 ^ 0x23 ^ (0x37 ^ 0x14);
        constants[19] = 0xf6 ^ 0x9c ^ (0xf2 ^ 0x8b);
        constants[20] = 0x18 ^ 0xc;
        constants[21] = 0xad ^ 0xb8;
        constants[22] = 6 + 116 - 54 + 114 ^ 22 + 98 - 108 + 148;
        constants[23] = 0x10 ^ 0x46 ^ (0x86 ^ 0xc7);
        constants[24] = 0x44 ^ 0x5c;
        constants[25] = 0x4b ^ 0x52;
        constants[26] = 0x77 ^ 0x6d;
        constants[27] = 0xe2 ^ 0xa9 ^ (0x19 ^ 0x49);
        constants[28] = 0x1c ^ 0x67 ^ (0xc4 ^ 0xa3);
        constants[29] = 61 + 57 - -2 + 61 ^ 56 + 136 - 40 + 16;
        constants[30] = 0x49 ^ 0x6d ^ (0xb1 ^ 0x8b);
        constants[31] = 2 ^ 0x53 ^ (0xd8 ^ 0x96);
        constants[32] = 0xc ^ 0x16 ^ (0xa0 ^ 0x9a);
        constants[33] = 0x85 ^ 0xa4;
        constants[34] = 0xba ^ 0x98;
        constants[35] = 0x34 ^ 0x3e ^ (0x7b ^ 0x52);
        constants[36] = 0x41 ^ 0x65;
        constants[37] = 4 ^ 0x21;
        constants[38] = 0x83 ^ 0x9d ^ (0xbd ^ 0x85);
        constants[39] = 29 + 128 - 29 + 47 ^ 41 + 92 - 130 + 133;
        constants[40] = 6 ^ 0x2e;
        constants[41] = 0x6a ^ 0x43;
        constants[42] = 0x40 ^ 0x6a;
        constants[43] = 0x31 ^ 0x1a;
        constants[44] = 81 + 31 - -13 + 47 ^ 17 + 91 - 5 + 25;
        constants[45] = 0x2e ^ 3;
        constants[46] = 0xac ^ 0x82;
        constants[47] = 0x3a ^ 0x15;
        constants[48] = 0x41 ^ 0x30 ^ (0x2c ^ 0x6d);
        constants[49] = 0x5d ^ 0x6c;
        constants[50] = 0x88 ^ 0xba;
        constants[51] = 0xfc ^ 0xae ^ (0xa6 ^ 0xc7);
        constants[52] = 0x4f ^ 0x3f ^ (0x1e ^ 0x5a);
        constants[53] = 0x15 ^ 0x20;
        constants[54] = 0x13 ^ 7 ^ (0x8d ^ 0xaf);
        constants[55] = 0x55 ^ 0x62;
        constants[56] = 0xd3 ^ 0xa5 ^ (0x8a ^ 0xc4);
        constants[57] = 0x8a ^ 0xa3 ^ (0xbc ^ 0xac);
        constants[58] = 17 + 8 - 14 + 140 ^ 0 + 124 - 37 + 86;
        constants[59] = 0xa4 ^ 0xbe ^ (0x6c ^ 0x4d);
        constants[60] = 0xb1 ^ 0xb8 ^ (0xb8 ^ 0x8d);
        constants[61] = 0 ^ 0x55 ^ (0x47 ^ 0x2f);
        constants[62] = 0x69 ^ 0x5c ^ (0x92 ^ 0x99);
        constants[63] = 7 + 139 - 118 + 154 ^ 110 + 84 - 110 + 53;
        constants[64] = 0xd6 ^ 0x96;
        constants[65] = 0x3d ^ 0x7c;
        constants[66] = 0x48 ^ 0 ^ (0xbc ^ 0xb6);
        constants[67] = 0x34 ^ 0x74 ^ "   ".length();
        constants[68] = 164 + 181 - 206 + 60 ^ 2 + 63 - 3 + 69;
        constants[69] = 0xde ^ 0x9b;
        constants[70] = 0xe6 ^ 0xa0;
        constants[71] = 0x77 ^ 0x47 ^ (0x6d ^ 0x1a);
        constants[72] = 0xce ^ 0xae ^ (0x1a ^ 0x32);
        constants[73] = 0x8f ^ 0xaf ^ (0x6f ^ 6);
        constants[74] = 165 + 57 - 93 + 93 ^ 36 + 94 - 54 + 72;
        constants[75] = 0xfb ^ 0xb0;
        constants[76] = 0x64 ^ 8 ^ (0x3b ^ 0x1b);
        constants[77] = 0x62 ^ 0x2f;
        constants[78] = 150 + 56 - 131 + 139 ^ 138 + 140 - 174 + 48;
        constants[79] = 0x65 ^ 0x2a;
        constants[80] = 0x3e ^ 0x6e;
        constants[81] = 0x27 ^ 0x64 ^ (0x95 ^ 0x87);
        constants[82] = 42 + 16 - 48 + 186 ^ 32 + 121 - 41 + 38;
        constants[83] = 0x95 ^ 0xc6;
        constants[84] = 0x2c ^ 0x78;
        constants[85] = 145 + 46 - 167 + 170 ^ 119 + 137 - 248 + 143;
        constants[86] = 0xd2 ^ 0x84;
        constants[87] = 0x63 ^ 0x23 ^ (0xb1 ^ 0xa6);
        constants[88] = 0x12 ^ 0x4a;
        constants[89] = 0x22 ^ 0x61 ^ (0xb ^ 0x11);
        constants[90] = 15 + 53 - 38 + 224 ^ 77 + 24 - 67 + 130;
        constants[91] = 0xca ^ 0x93 ^ "  ".length();
        constants[92] = 0x3a ^ 0x64 ^ "  ".length();
        constants[93] = 207 + 156 - 180 + 50 ^ 166 + 8 - 151 + 157;
        constants[94] = 0x14 ^ 0x4a;
        constants[95] = 0x25 ^ 0x78 ^ "  ".length();
        constants[96] = 0xf7 ^ 0x97;
        constants[97] = 0x2a ^ 0x4b;
        constants[98] = 70 + 138 - 30 + 42 ^ 119 + 79 - 128 + 120;
        constants[99] = 1 ^ 0x62;
        constants[100] = 149 + 81 - 196 + 128 ^ 17 + 195 - 205 + 191;
        constants[101] = 36 + 83 - -60 + 54 ^ 66 + 132 - 160 + 102;
        constants[102] = 0x72 ^ 0x14;
        constants[103] = 0x58 ^ 0xa ^ (0x79 ^ 0x4c);
        constants[104] = 0x5c ^ 0x15 ^ (0x44 ^ 0x65);
        constants[105] = 0x2f ^ 0x69 ^ (0xad ^ 0x82);
        constants[106] = 0xd7 ^ 0xbd;
        constants[107] = 0x7c ^ 0x4e ^ (0xc5 ^ 0x9c);
        constants[108] = 0x7a ^ 0x16;
        constants[109] = 39 + 77 - -23 + 31 ^ 24 + 129 - -33 + 13;
        constants[110] = 0xd5 ^ 0xbb;
        constants[111] = 0x3d ^ 0x52;
        constants[112] = 0x2a ^ 0x5a;
        constants[113] = 0x3d ^ 0x36 ^ (0x43 ^ 0x39);
        constants[114] = 147 + 0 - 81 + 132 ^ 15 + 63 - 43 + 145;
        constants[115] = 0x7c ^ 8 ^ (0xd ^ 0xa);
        constants[116] = 0xde ^ 0xa7 ^ (0x21 ^ 0x2c);
        constants[117] = 0x1c ^ 0x37 ^ (0x49 ^ 0x17);
        constants[118] = 0x5b ^ 0x2d;
        constants[119] = 0xb7 ^ 0xc0;
        constants[120] = 0x55 ^ 0x2d;
        constants[121] = 0xd9 ^ 0xa0;
        constants[122] = 0xc2 ^ 0xb8;
        constants[123] = 86 + 141 - 42 + 48 ^ 16 + 104 - 25 + 51;
        constants[124] = 0xce ^ 0xb2;
        constants[125] = 0xc5 ^ 0x85 ^ (0x88 ^ 0xb5);
        constants[126] = 1 ^ 0x7f;
        constants[127] = (0x95 ^ 0x87) + (0x40 ^ 0x3e) - (0xd6 ^ 0xc0) + (0x2c ^ 0x29);
        constants[128] = (0xf5 ^ 0x9d) + (0xcb ^ 0xac) - (114 + 0 - 70 + 90) + (0x21 ^ 0x16);
        constants[129] = (0x84 ^ 0xbb) + (0xc3 ^ 0xc4) - -(0x38 ^ 0x36) + (0xb0 ^ 0x9d);
        constants[130] = (0x22 ^ 0x68) + (0xd8 ^ 0x86) - (0x53 ^ 0x3f) + (0x85 ^ 0xc3);
        constants[131] = 53 + 16 - -51 + 11;
        constants[132] = (0x67 ^ 0x6f) + (0xb6 ^ 0xc5) - (0x7b ^ 0x31) + (0x49 ^ 0x1a);
        constants[133] = 5 + 106 - 96 + 118;
        constants[134] = 127 + 25 - 72 + 54;
        constants[135] = 108 + 80 - 108 + 55;
        constants[136] = (0x7b ^ 0x74) + (0x9e ^ 0xc0) - (6 ^ 0x65) + (0x7a ^ 4);
        constants[137] = (0xce ^ 0xa0) + (0x2d ^ 0x17) - (0xce ^ 0x86) + (0x78 ^ 0x51);
        constants[138] = 22 + 108 - 58 + 66;
        constants[139] = (0xac ^ 0xc6) + (96 + 106 - 196 + 131) - (139 + 43 - 175 + 154) + (0x59 ^ 0x60);
        constants[140] = (0x5a ^ 0x6e) + (0x7a ^ 0x50) - -(0x1d ^ 3) + (0x53 ^ 0x43);
        constants[141] = (0x40 ^ 0x68) + (0xc5 ^ 0x98) - (8 ^ 0x1d) + (0x86 ^ 0x9b);
        constants[142] = 108 + 8 - -6 + 20;
        constants[143] = 60 + 138 - 179 + 124;
        constants[144] = (0xaf ^ 0x84) + (0x27 ^ 0xc) - (7 ^ 0xd) + (0x1b ^ 0x5f);
        constants[145] = 130 + 57 - 79 + 37;
        constants[146] = (0x69 ^ 0x75) + (0xa ^ 0x45) - -(0x2c ^ 0x36) + (0x4f ^ 0x42);
        constants[147] = 115 + 100 - 129 + 61;
        constants[148] = (0x77 ^ 0x2f) + (0x7f ^ 0x2b) - (4 ^ 0x20) + (0xaa ^ 0xa6);
        constants[149] = 71 + 14 - 80 + 144;
        constants[150] = (0x72 ^ 0x1e) + (0x7d ^ 0x20) - (114 + 53 - 107 + 72) + (0x4b ^ 0x1a);
        constants[151] = 133 + 133 - 136 + 21;
        constants[152] = 25 + 29 - 27 + 125;
        constants[153] = (0x4b ^ 0x36) + (0x47 ^ 0x1d) - (0x39 ^ 0x61) + (0xdc ^ 0xc6);
        constants[154] = 124 + 64 - 178 + 144;
        constants[155] = (0x10 ^ 0x5b) + (0x35 ^ 0x3d) - -(0x19 ^ 2) + (0x7d ^ 0x50);
        constants[156] = 75 + 21 - -3 + 56 + (0x53 ^ 0x1c) - (32 + 100 - 74 + 80) + (0x74 ^ 0x48);
        constants[157] = 21 + 152 - 100 + 84;
        constants[158] = (7 ^ 0x3e) + (1 ^ 0x58) - (0x48 ^ 1) + (0x73 ^ 0x26);
        constants[159] = (0xbd ^ 0x9a) + (13 + 134 - 16 + 11) - (45 + 149 - 60 + 33) + (93 + 66 - 146 + 132);
        constants[160] = (0xb2 ^ 0xa5) + (62 + 9 - -44 + 21) - (0x40 ^ 0x46) + (0xc2 ^ 0xc5);
        constants[161] = 122 + 86 - 166 + 119;
        constants[162] = (0xfc ^ 0x9d) + (0x94 ^ 0xaf) - (0x71 ^ 0x69) + (0xbc ^ 0xa2);
        constants[163] = (0x75 ^ 0xc) + (0x99 ^ 0xc7) - (0x64 ^ 4) + (0x74 ^ 0x58);
        constants[164] = (0xe ^ 0x5d) + (0x2a ^ 5) - ((0xa4 ^ 0xa3) & ~(0x6b ^ 0x6c)) + (0x6e ^ 0x4c);
        constants[165] = 77 + 94 - 119 + 109 + (0x72 ^ 0x63) - (0x34 ^ 0x14) + (0x2a ^ 0x39);
        constants[166] = (0xc8 ^ 0xa9) + (0x3a ^ 0x78) - (0x33 ^ 0x7f) + (0x72 ^ 0x3d);
        constants[167] = 105 + 162 - 122 + 22;
        constants[168] = 59 + 32 - 66 + 132 + (0xfa ^ 0xb4) - (79 + 55 - 13 + 79) + (15 + 11 - -42 + 65);
        constants[169] = 146 + 148 - 147 + 22;
        constants[170] = 61 + 87 - -12 + 10;
        constants[171] = 15 + 70 - -31 + 55;
        constants[172] = (0 ^ 7) + (0x4a ^ 0x1b) - (0x5d ^ 0x56) + (0xde ^ 0x81);
        constants[173] = 132 + 46 - 41 + 36;
        constants[174] = (0x4e ^ 0x25) + (1 + 104 - 27 + 58) - (212 + 202 - 397 + 207) + (28 + 77 - 44 + 94);
        constants[175] = 62 + 71 - 27 + 23 + (0x46 ^ 0x3d) - (0x73 ^ 0x16) + (0x34 ^ 0x2c);
        constants[176] = 148 + 108 - 124 + 44;
        constants[177] = 24 + 3 - -83 + 21 + (0xf ^ 0x56) - (0x92 ^ 0xbe) + " ".length();
    }

    /**
     * Fills the string table used by every builder and by printInvoice for its map keys. Each slot
     * is filled by one of the three decoders. It depends on constants being filled first, both for
     * the array size and for every slot index. A decoder that fails returns null, so that slot
     * holds null and the builders pass the null on to frameAssembly.
     */
    private static void initStringTable(){
        // The table length comes from constants[177], so every index used in the class must stay
        // below that value.
        strings = new String[constants[177]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[2]] = decryptWithDigestKey("", "");
        strings[constants[3]] = xorDecode("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[1]] = xorDecode("", "");
        strings[constants[5]] = decryptWithDigestKey("", "");
        strings[constants[6]] = xorDecode("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptWithDigestKey("", "");
        strings[constants[9]] = decryptDes("", "");
        strings[constants[10]] = xorDecode("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[12]] = xorDecode("", "");
        strings[constants[13]] = decryptDes("", "");
        strings[constants[14]] = decryptDes("", "");
        strings[constants[15]] = xorDecode("", "");
        strings[constants[16]] = decryptDes("", "");
        strings[constants[17]] = xorDecode("", "");
        strings[constants[18]] = decryptDes("", "");
        strings[constants[19]] = decryptWithDigestKey("", "");
        strings[constants[20]] = xorDecode("", "");
        strings[constants[21]] = xorDecode("", "");
        strings[constants[22]] = decryptDes("", "");
        strings[constants[23]] = xorDecode("", "");
        strings[constants[24]] = decryptWithDigestKey("", "");
        strings[constants[25]] = decryptDes("", "");
        strings[constants[26]] = xorDecode("", "");
        strings[constants[27]] = decryptDes("", "");
        strings[constants[28]] = xorDecode("", "");
        strings[constants[29]] = xorDecode("", "");
        strings[constants[30]] = decryptDes("", "");
        strings[constants[31]] = xorDecode("", "");
        strings[constants[32]] = decryptWithDigestKey("", "");
        strings[constants[33]] = decryptWithDigestKey("", "");
        strings[constants[34]] = decryptWithDigestKey("", "");
        strings[constants[35]] = decryptWithDigestKey("", "");
        strings[constants[36]] = decryptDes("", "");
        strings[constants[37]] = xorDecode("", "");
        strings[constants[38]] = decryptDes("", "");
        strings[constants[39]] = xorDecode("", "");
        strings[constants[40]] = xorDecode("", "");
        strings[constants[41]] = xorDecode("", "");
        strings[constants[42]] = xorDecode("", "");
        strings[constants[43]] = decryptDes("", "");
        strings[constants[44]] = xorDecode("", "");
        strings[constants[45]] = decryptDes("", "");
        strings[constants[46]] = decryptDes("", "");
        strings[constants[47]] = decryptWithDigestKey("", "");
        strings[constants[48]] = decryptWithDigestKey("", "");
        strings[constants[49]] = decryptWithDigestKey("", "");
        strings[constants[50]] = xorDecode("", "");
        strings[constants[51]] = decryptDes("", "");
        strings[constants[52]] = xorDecode("", "");
        strings[constants[53]] = xorDecode("", "");
        strings[constants[54]] = decryptWithDigestKey("", "");
        strings[constants[55]] = xorDecode("", "");
        strings[constants[56]] = xorDecode("", "");
        strings[constants[57]] = decryptDes("", "");
        strings[constants[58]] = decryptDes("", "");
        strings[constants[59]] = xorDecode("", "");
        strings[constants[60]] = xorDecode("", "");
        strings[constants[61]] = decryptDes("", "");
        strings[constants[62]] = decryptDes("", "");
        strings[constants[63]] = xorDecode("", "");
        strings[constants[64]] = decryptDes("", "");
        strings[constants[65]] = decryptDes("", "");
        strings[constants[66]] = xorDecode("", "");
        strings[constants[67]] = decryptWithDigestKey("", "");
        strings[constants[68]] = decryptWithDigestKey("", "");
        strings[constants[69]] = decryptWithDigestKey("", "");
        strings[constants[70]] = decryptDes("", "");
        strings[constants[71]] = decryptWithDigestKey("", "");
        strings[constants[72]] = decryptDes("", "");
        strings[constants[73]] = xorDecode("", "");
        strings[constants[74]] = decryptWithDigestKey("", "");
        strings[constants[75]] = xorDecode("", "");
        strings[constants[76]] = decryptWithDigestKey("", "");
        strings[constants[77]] = decryptWithDigestKey("", "");
        strings[constants[78]] = xorDecode("", "");
        strings[constants[79]] = xorDecode("", "");
        strings[constants[80]] = decryptDes("", "");
        strings[constants[81]] = decryptDes("", "");
        strings[constants[82]] = decryptDes("", "");
        strings[constants[83]] = xorDecode("", "");
        strings[constants[84]] = decryptWithDigestKey("", "");
        strings[constants[85]] = xorDecode("", "");
        strings[constants[86]] = decryptDes("", "");
        strings[constants[87]] = decryptWithDigestKey("", "");
        strings[constants[88]] = decryptDes("", "");
        strings[constants[89]] = decryptWithDigestKey("", "");
        strings[constants[90]] = xorDecode("", "");
        strings[constants[91]] = decryptWithDigestKey("", "");
        strings[constants[92]] = decryptWithDigestKey("", "");
        strings[constants[93]] = decryptDes("", "");
        strings[constants[94]] = decryptDes("", "");
        strings[constants[95]] = xorDecode("", "");
        strings[constants[96]] = decryptDes("", "");
        strings[constants[97]] = decryptDes("", "");
        strings[constants[98]] = decryptDes("", "");
        strings[constants[99]] = decryptWithDigestKey("", "");
        strings[constants[100]] = decryptWithDigestKey("", "");
        strings[constants[101]] = xorDecode("", "");
        strings[constants[102]] = xorDecode("", "");
        strings[constants[103]] = xorDecode("", "");
        strings[constants[104]] = decryptWithDigestKey("", "");
        strings[constants[105]] = decryptWithDigestKey("", "");
        strings[constants[106]] = decryptWithDigestKey("", "");
        strings[constants[107]] = xorDecode("", "");
        strings[constants[108]] = xorDecode("", "");
        strings[constants[109]] = decryptWithDigestKey("", "");
        strings[constants[110]] = decryptWithDigestKey("", "");
        strings[constants[111]] = xorDecode("", "");
        strings[constants[112]] = decryptWithDigestKey("", "");
        strings[constants[113]] = xorDecode("", "");
        strings[constants[114]] = decryptDes("", "");
        strings[constants[115]] = decryptDes("", "");
        strings[constants[116]] = decryptDes("", "");
        strings[constants[117]] = xorDecode("", "");
        strings[constants[118]] = decryptDes("", "");
        strings[constants[119]] = decryptDes("", "");
        strings[constants[120]] = decryptWithDigestKey("", "");
        strings[constants[121]] = decryptDes("", "");
        strings[constants[122]] = decryptWithDigestKey("", "");
        strings[constants[123]] = xorDecode("", "");
        strings[constants[124]] = decryptDes("", "");
        strings[constants[125]] = decryptWithDigestKey("", "");
        strings[constants[126]] = decryptWithDigestKey("", "");
        strings[constants[127]] = decryptWithDigestKey("", "");
        strings[constants[128]] = decryptDes("", "");
        strings[constants[129]] = decryptDes("", "");
        strings[constants[130]] = decryptWithDigestKey("", "");
        strings[constants[131]] = xorDecode("", "");
        strings[constants[132]] = decryptDes("", "");
        strings[constants[133]] = xorDecode("", "");
        strings[constants[134]] = decryptWithDigestKey("", "");
        strings[constants[135]] = xorDecode("", "");
        strings[constants[136]] = decryptDes("", "");
        strings[constants[137]] = decryptWithDigestKey("", "");
        strings[constants[138]] = decryptDes("", "");
        strings[constants[139]] = decryptDes("", "");
        strings[constants[140]] = decryptWithDigestKey("", "");
        strings[constants[141]] = xorDecode("", "");
        strings[constants[142]] = decryptWithDigestKey("", "");
        strings[constants[143]] = xorDecode("", "");
        strings[constants[144]] = decryptDes("", "");
        strings[constants[145]] = decryptDes("", "");
        strings[constants[146]] = decryptDes("", "");
        strings[constants[147]] = decryptWithDigestKey("", "");
        strings[constants[148]] = decryptDes("", "");
        strings[constants[149]] = decryptDes("", "");
        strings[constants[150]] = xorDecode("", "");
        strings[constants[151]] = decryptWithDigestKey("", "");
        strings[constants[152]] = xorDecode("", "");
        strings[constants[153]] = decryptWithDigestKey("", "");
        strings[constants[154]] = decryptWithDigestKey("", "");
        strings[constants[155]] = decryptWithDigestKey("", "");
        strings[constants[156]] = xorDecode("", "");
        strings[constants[157]] = decryptDes("", "");
        strings[constants[158]] = decryptDes("", "");
        strings[constants[159]] = decryptWithDigestKey("", "");
        strings[constants[160]] = xorDecode("", "");
        strings[constants[161]] = decryptDes("", "");
        strings[constants[162]] = xorDecode("", "");
        strings[constants[163]] = decryptWithDigestKey("", "");
        strings[constants[164]] = decryptWithDigestKey("", "");
        strings[constants[165]] = xorDecode("", "");
        strings[constants[166]] = decryptDes("", "");
        strings[constants[167]] = xorDecode("", "");
        strings[constants[168]] = decryptDes("", "");
        strings[constants[169]] = decryptDes("", "");
        strings[constants[170]] = decryptDes("", "");
        strings[constants[171]] = xorDecode("", "");
        strings[constants[172]] = xorDecode("", "");
        strings[constants[173]] = xorDecode("", "");
        strings[constants[174]] = decryptWithDigestKey("", "");
        strings[constants[175]] = decryptWithDigestKey("", "");
        strings[constants[176]] = decryptWithDigestKey("", "");
    }

    static {
        // Order matters: initStringTable reads constants for its size and indices, and all three
        // decoders read constants too, so running it first would throw NullPointerException at
        // class load.
        initConstantTable();
        initStringTable();
    }

    // DES with the first bytes of the digest of the secret as key; null on failure
    private static String decryptDes(String cipherText, String secret) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            // Arrays.copyOf shortens the digest to constants[8] bytes, or pads it with zero bytes
            // if the digest is shorter.
            byte[] key = Arrays.copyOf(messageDigest.digest(secret.getBytes(StandardCharsets.UTF_8)), constants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // The operation mode is passed as a table value; Cipher.init reads this int as its
            // mode argument.
            cipher.init(constants[3], secretKey);
            // The basic Base64 decoder throws IllegalArgumentException on characters outside its
            // alphabet; the catch below turns that into a null result.
            byte[] cipherBytes = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(cipherBytes);
            result = new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // The exception is only printed, not rethrown, so the static initializer goes on and
            // stores null in the slot.
            e.printStackTrace();
        }
        return result;
    }

    // Uses the whole digest of the secret as key; null on failure
    private static String decryptWithDigestKey(String cipherText, String secret) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] key = messageDigest.digest(secret.getBytes(StandardCharsets.UTF_8));
            // The algorithm name given to SecretKeySpec must be one the chosen Cipher accepts for
            // init to succeed; otherwise the catch returns null.
            SecretKeySpec secretKey = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], secretKey);
            byte[] cipherBytes = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(cipherBytes);
            result = new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Base64-decodes the input, reads the bytes as UTF-8, then XORs each resulting char with the
     * key chars in turn, wrapping around the key. For example, 'A' (0x41) XOR 'b' (0x62) gives
     * 0x23, which is '#'. Unlike the two decryptors, this method has no catch, so bad Base64
     * throws IllegalArgumentException out of the static initializer.
     */
    private static String xorDecode(String base64, String key) {
        // The parameter is reassigned to the decoded text, so the loop walks UTF-16 chars of the
        // decoded string, not the raw bytes.
        base64 = new String(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();

        char[] keyChars = key.toCharArray();

        // The key position starts at constants[0] and rises by one per char. With a two-char key
        // the key index alternates between the two chars, starting from that offset modulo 2.
        int i = constants[0];
        for (char current : base64.toCharArray()) {
            // An empty key with non-empty text makes i % 0 throw ArithmeticException. XOR of two
            // chars stays within 16 bits, so the cast back to char loses nothing.
            sb.append((char) (current ^ keyChars[i % keyChars.length]));
            i++;
        }
        return String.valueOf(sb);
    }
}
