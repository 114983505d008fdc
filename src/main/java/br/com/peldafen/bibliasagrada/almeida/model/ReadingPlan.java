/*
 * Public-field holder of one plan's stored row: titles, durations, chapter counts, start time,
 * last chapter read, the name of its days' table, active flag and background image.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * A reading plan as stored in plano_leitura; nomeTabela names the table of its days.
 */
public class ReadingPlan {

    public int id;
    public String titulo;
    public String subtitulo;
    public int duracaoDias;
    public int duracaoDiasCustomizado;
    public int totalCapitulos;
    public int capitulosDia;
    public long dataInicio;
    public int ultimoLivroLido;
    public int ultimoCapituloLido;
    public String nomeTabela;
    public boolean isAtivo;
    public String backgroundImage;
}
