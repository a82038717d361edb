/*
 * Mutable holder for a file's name, path and creation date, all kept as strings with no parsing or
 * checks.
 */
package it.zendetro.accertamobile.models;

public class FileChoosersCustom {

    String dataCrazione;
    String nome;

    String path;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDataCrazione() {
        return dataCrazione;
    }

    public void setDataCrazione(String dataCrazione) {
        this.dataCrazione = dataCrazione;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
