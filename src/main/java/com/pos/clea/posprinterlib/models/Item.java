/*
 * Plain data holder with two double fields (cantidad, monto), two String fields (producto,
 * impuesto) and the boolean anula, each read and written through accessors that do no validation.
 */
package com.pos.clea.posprinterlib.models;

/**
 * With no constructor, fields start as 0.0, null and false until a setter runs.
 */
public class Item {

    /**
     * Stored as double, so values carry binary rounding; for example 0.1 is not held exactly.
     */
    private double cantidad;
    private String producto;
    private String impuesto;
    private double monto;
    private boolean anula;

    public double getMonto() {
        return monto;
    }

    public String getImpuesto() {
        return impuesto;
    }

    public void setAnula(boolean anula) {
        this.anula = anula;
    }

    public boolean isAnula() {
        return anula;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public void setImpuesto(String impuesto) {
        this.impuesto = impuesto;
    }

    public String getProducto() {
        return producto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getCantidad() {
        return cantidad;
    }
}
