/*
 * Builds a 60-row sample table, hands it to the JGrid superclass with the add, edit and remove
 * buttons enabled, and shows the grid's panel in a window. The three record callbacks and the
 * double-click callback all pass through imprimir, which reads the chosen row with
 * GetLinhaSelecionada and GetValor. The caller sets the column names and data, then calls
 * initialize, then applies the settings, and only then calls GetGridTable.
 */
package jgrid.exemplo;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jgrid.main.JGrid;

/**
 * Example caller: a window showing a JGrid whose record buttons and double click print the chosen
 * row's values to standard output.
 */
public class Exemplo extends JGrid {

    /**
     * imprimir reads one value per entry here, so each printed line carries three values.
     */
    private static final String[] COLUNAS = {"Código", "Nome", "Cidade"};

    @Override
    public void AdicionarRegistro(ActionEvent e) {
        imprimir("Adicionar");
    }

    @Override
    public void EditarRegistro(ActionEvent e) {
        imprimir("Editar");
    }

    @Override
    public void RemoverRegistro(ActionEvent e) {
        imprimir("Remover");
    }

    @Override
    public void DuploClick(MouseEvent me) {
        imprimir("Duplo clique");
    }

    private void imprimir(String acao) {
        // A -1 means no row is chosen, as JGridTest expects before any selection. In that case the
        // loop is skipped so GetValor is never called with -1.
        int linha = GetLinhaSelecionada();
        if (linha == -1) {
            System.out.println(acao + ": nenhuma linha selecionada");
            return;
        }
        StringBuilder texto = new StringBuilder(acao + ":");
        // For example, an edit on the fifth customer prints "Editar: 5 Cliente 5 Recife".
        for (int coluna = 0; coluna < COLUNAS.length; coluna++) {
            texto.append(' ').append(GetValor(linha, coluna));
        }
        System.out.println(texto);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            Object[][] dados = new Object[60][];
            for (int i = 0; i < dados.length; i++) {
                // Ids run from 1 to 60, and cities alternate by index: i = 0 gives {1, "Cliente
                // 1", "Recife"} and i = 1 gives {2, "Cliente 2", "Natal"}.
                dados[i] = new Object[] {i + 1, "Cliente " + (i + 1), i % 2 == 0 ? "Recife" : "Natal"};
            }
            Exemplo grid = new Exemplo();
            grid.setColumnNames(COLUNAS);
            grid.setDados(dados);
            grid.initialize();
            grid.IsAdicionar(true);
            grid.IsEditar(true);
            grid.IsRemover(true);
            grid.Largura(460);
            grid.Altura(260);

            JFrame janela = new JFrame("JGrid - exemplo");
            janela.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            janela.add(grid.GetGridTable());
            janela.setSize(480, 300);
            janela.setLocationRelativeTo(null);
            janela.setVisible(true);
        });
    }
}
