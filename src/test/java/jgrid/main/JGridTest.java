/*
 * Drives JGrid without a screen. Each grid is built through preparar, which sets the column names
 * and data and then calls initialize. Its panel is then searched by tool tip, type or label
 * suffix. The tests check paging, input to the page field, data replacement, per-page sorting,
 * reads of hidden columns, sizing, look, the popup menu and the subclass callbacks. Settings such
 * as OcultarColuna or Largura are applied before GetGridTable, and the panel field is then pointed
 * at the result.
 */
package jgrid.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/**
 * Headless tests: each grid is built the way a caller builds it and driven through the
 * components of the panel that GetGridTable returns.
 */
class JGridTest {

    /**
     * These are the tool tips of the seven toolbar buttons. Indexes 3 to 6 are the four page
     * buttons that subList(3, 7) selects.
     */
    private static final String[] BOTOES = {"Adicionar registro", "Editar registro", "Remover registro",
        "Primeiro registro", "Registro anterior", "Próximo registro", "Último registro"};

    /**
     * Every finder helper searches this panel. It must be reassigned for each grid under test, or
     * the helpers would inspect an earlier grid.
     */
    private JPanel panel;

    /**
     * Row i is {i, "Nome ii", "oculto i"}. The zero padding makes names sort in the same order as
     * ids, for example "Nome 09" before "Nome 10", which the sort tests rely on.
     */
    private static Object[][] linhas(int quantidade) {
        Object[][] dados = new Object[quantidade][];
        for (int i = 0; i < quantidade; i++) {
            dados[i] = new Object[] {i, String.format("Nome %02d", i), "oculto " + i};
        }
        return dados;
    }

    private static JGrid preparar(JGrid grid, int quantidade) {
        grid.setColumnNames(new String[] {"Id", "Nome", "Oculto"});
        grid.setDados(linhas(quantidade));
        grid.initialize();
        return grid;
    }

    private JGrid montar(int quantidade) {
        JGrid grid = preparar(new JGrid(), quantidade);
        panel = grid.GetGridTable();
        return grid;
    }

    /**
     * Walks depth first, adding each parent before its children, so achar returns the first match
     * in that order.
     */
    private List<Component> todos(Container pai, List<Component> lista) {
        for (Component c : pai.getComponents()) {
            lista.add(c);
            if (c instanceof Container) {
                todos((Container) c, lista);
            }
        }
        return lista;
    }

    private Component achar(Predicate<Component> teste) {
        for (Component c : todos(panel, new ArrayList<>())) {
            if (teste.test(c)) {
                return c;
            }
        }
        // Throwing an AssertionError makes a missing component fail the test instead of returning
        // null.
        throw new AssertionError("component not in the panel");
    }

    private Component porDica(String dica) {
        return achar(c -> c instanceof JComponent && dica.equals(((JComponent) c).getToolTipText()));
    }

    private JButton botao(String dica) {
        return (JButton) porDica(dica);
    }

    private JTable tabela() {
        return (JTable) achar(c -> c instanceof JTable);
    }

    private JTextField campo() {
        return (JTextField) porDica("Ir para");
    }

    private String paginas() {
        return ((JTextField) porDica("Total de páginas")).getText();
    }

    private String registros() {
        // The label is matched by its suffix because the count at the front changes with the data.
        return ((JLabel) achar(c -> c instanceof JLabel && ((JLabel) c).getText().endsWith("registro(s)"))).getText();
    }

    private void enter() {
        JTextField campo = campo();
        // Runs the action bound to Enter in the field's own maps, so no focus or key event is
        // needed.
        Object nome = campo.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        campo.getActionMap().get(nome).actionPerformed(new ActionEvent(campo, 0, null));
    }

    private void digitar(char letra) {
        JTextField campo = campo();
        // The caret is put at the end so that each accepted character is appended.
        campo.setCaretPosition(campo.getText().length());
        // Headless, nothing owns the focus, so the event is handed to the field as the focus
        // manager hands it to its focus owner.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(campo,
                new KeyEvent(campo, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, letra));
    }

    /**
     * A point 5 pixels down lands inside the header or the first row. The argument vezes is the
     * click count, and 2 makes a double click.
     */
    private static void clicar(Component c, int x, int vezes) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, vezes, false, MouseEvent.BUTTON1));
    }

    @Test
    void job1ShowsFirstPageWithCountsAndIcons() {
        montar(60);
        assertEquals(350, panel.getWidth());
        assertEquals(200, panel.getHeight());
        JTable tabela = tabela();
        assertEquals(25, tabela.getRowCount());
        assertEquals(0, tabela.getValueAt(0, 0));
        assertEquals(24, tabela.getValueAt(24, 0));
        assertEquals("1", campo().getText());
        assertEquals("3", paginas());
        assertEquals("60 registro(s)", registros());
        for (String dica : BOTOES) {
            assertEquals(16, ((ImageIcon) botao(dica).getIcon()).getIconWidth(), dica);
        }
    }

    @Test
    void job2PagesWithTheButtons() {
        montar(60);
        JButton first = botao("Primeiro registro"), prev = botao("Registro anterior");
        JButton next = botao("Próximo registro"), last = botao("Último registro");
        assertFalse(first.isEnabled() || prev.isEnabled());
        assertTrue(next.isEnabled() && last.isEnabled());

        // Page 2 starts at row 25. The last page holds rows 50 to 59, which is 10 rows, and there
        // the next and last buttons turn off.
        next.doClick();
        assertEquals("2", campo().getText());
        assertEquals(25, tabela().getValueAt(0, 0));
        assertTrue(first.isEnabled() && prev.isEnabled() && next.isEnabled());

        last.doClick();
        assertEquals("3", campo().getText());
        assertEquals(10, tabela().getRowCount());
        assertEquals(50, tabela().getValueAt(0, 0));
        assertFalse(next.isEnabled() || last.isEnabled());

        prev.doClick();
        assertEquals(25, tabela().getValueAt(0, 0));
        first.doClick();
        assertEquals("1", campo().getText());
        assertEquals(0, tabela().getValueAt(0, 0));
    }

    @Test
    void pageCountRoundsUpAndNoRowsDisablesEveryPageButton() {
        montar(50);
        assertEquals("2", paginas());
        montar(51);
        assertEquals("3", paginas());
        montar(0);
        assertEquals("0", paginas());
        assertEquals("0 registro(s)", registros());
        assertEquals(0, tabela().getRowCount());
        for (String dica : Arrays.asList(BOTOES).subList(3, 7)) {
            assertFalse(botao(dica).isEnabled(), dica);
        }
    }

    @Test
    void job3PageFieldTakesDigitsAndEnterJumps() {
        montar(60);
        campo().setText("");
        // The letter and the minus sign are rejected, so only "2" remains. Enter then jumps to
        // page 2.
        digitar('a');
        digitar('2');
        digitar('-');
        assertEquals("2", campo().getText());
        enter();
        assertEquals(25, tabela().getValueAt(0, 0));
        assertTrue(botao("Registro anterior").isEnabled());
    }

    @Test
    void pageFieldKeepsThePageForEmptyOrOutOfRangeEntries() {
        montar(60);
        botao("Próximo registro").doClick();
        // "" is empty, "0" is below the first page and "4" is above the 3 pages. Each leaves page
        // 2 shown with row 25 first.
        for (String entrada : new String[] {"", "0", "4"}) {
            campo().setText(entrada);
            enter();
            assertEquals("2", campo().getText(), "entry '" + entrada + "'");
            assertEquals(25, tabela().getValueAt(0, 0));
        }
        campo().setText("3");
        enter();
        assertEquals(50, tabela().getValueAt(0, 0));
    }

    @Test
    void job4ReplacesTheDataFromPageOne() {
        JGrid grid = montar(60);
        // Moving to page 2 first shows that AtualizarTabela goes back to page 1. The new 50 rows
        // make 2 pages, and the last page starts at row 25.
        botao("Próximo registro").doClick();
        Object[][] novos = linhas(50);
        novos[0][1] = "Novo";
        grid.AtualizarTabela(novos);
        assertEquals("1", campo().getText());
        assertEquals("2", paginas());
        assertEquals("50 registro(s)", registros());
        assertEquals("Novo", tabela().getValueAt(0, 1));
        assertEquals(25, tabela().getRowCount());
        botao("Último registro").doClick();
        assertEquals(25, tabela().getValueAt(0, 0));
        assertFalse(botao("Próximo registro").isEnabled());
    }

    @Test
    void job5SortsOnlyTheCurrentPage() {
        montar(60);
        JTableHeader header = tabela().getTableHeader();
        // The click lands 5 pixels inside the header of column 1, "Nome".
        int nome = header.getHeaderRect(1).x + 5;
        // The JTable sorter goes ascending on the first click and descending on the second. Page 1
        // then shows 24 down to 0. The descending order carries to page 2, which shows 49 down to
        // 25, so only the rows of the current page are sorted.
        clicar(header, nome, 1);
        clicar(header, nome, 1);
        assertEquals(25, tabela().getRowCount());
        assertEquals(24, tabela().getValueAt(0, 0));
        assertEquals(0, tabela().getValueAt(24, 0));
        botao("Próximo registro").doClick();
        assertEquals(49, tabela().getValueAt(0, 0));
        assertEquals(25, tabela().getValueAt(24, 0));
    }

    @Test
    void job6ReadsTheChosenModelRowWithHiddenColumns() {
        JGrid grid = preparar(new JGrid(), 60);
        grid.OcultarColuna(2);
        panel = grid.GetGridTable();
        assertEquals(-1, grid.GetLinhaSelecionada());
        // After two toggles the order is descending, so view row 1 on page 1 holds model row 23.
        // GetValor still reads column 2 even though that column is hidden.
        tabela().getRowSorter().toggleSortOrder(1);
        tabela().getRowSorter().toggleSortOrder(1);
        tabela().setRowSelectionInterval(1, 1);
        assertEquals(23, grid.GetLinhaSelecionada());
        assertEquals("Nome 23", grid.GetValor(23, 1));
        assertEquals("oculto 23", grid.GetValor(23, 2));
    }

    @Test
    void job7SizeAndPagingSettings() {
        JGrid grid = preparar(new JGrid(), 60);
        // Ten rows per page turn 60 rows into 6 pages.
        grid.ItemsPorPagina(10);
        grid.Largura(500);
        grid.Altura(300);
        panel = grid.GetGridTable();
        assertEquals(500, panel.getWidth());
        assertEquals(300, panel.getHeight());
        assertEquals(10, tabela().getRowCount());
        assertEquals("6", paginas());
    }

    @Test
    void sizesBelowTheMinimumAreIgnored() {
        JGrid grid = preparar(new JGrid(), 1);
        // Both values are one below the 350 by 200 minimum, so the defaults stay.
        grid.Largura(349);
        grid.Altura(199);
        panel = grid.GetGridTable();
        assertEquals(350, panel.getWidth());
        assertEquals(200, panel.getHeight());
    }

    @Test
    void job8ColumnAndRowLook() {
        JGrid grid = preparar(new JGrid(), 3);
        grid.OcultarColuna(2);
        grid.LarguraColuna(1, 120);
        grid.AlturaLinhasGrid(30);
        grid.setTamanhoFonte(16);
        panel = grid.GetGridTable();
        JTable tabela = tabela();
        // A hidden column is kept at a maximum width of 0.
        assertEquals(0, tabela.getColumnModel().getColumn(2).getMaxWidth());
        assertEquals(120, tabela.getColumnModel().getColumn(1).getPreferredWidth());
        assertEquals(30, tabela.getRowHeight());
        assertEquals("Tahoma", tabela.getFont().getName());
        assertEquals(16, tabela.getFont().getSize());
    }

    @Test
    void job9PutsThePopupMenuOnTheTable() {
        JGrid grid = preparar(new JGrid(), 3);
        JPopupMenu menu = new JPopupMenu();
        grid.setPopupMenu(menu);
        panel = grid.GetGridTable();
        assertSame(menu, tabela().getComponentPopupMenu());
    }

    @Test
    void job10RecordActionsReachTheSubclass() {
        montar(3);
        // The record buttons start disabled until IsAdicionar, IsEditar and IsRemover enable them.
        assertFalse(botao("Adicionar registro").isEnabled());
        assertFalse(botao("Editar registro").isEnabled());
        assertFalse(botao("Remover registro").isEnabled());

        StringBuilder chamadas = new StringBuilder();
        JGrid grid = preparar(new JGrid() {
            @Override
            public void AdicionarRegistro(ActionEvent e) {
                chamadas.append("A");
            }

            @Override
            public void EditarRegistro(ActionEvent e) {
                chamadas.append("E");
            }

            @Override
            public void RemoverRegistro(ActionEvent e) {
                chamadas.append("R");
            }

            @Override
            public void DuploClick(MouseEvent me) {
                chamadas.append("D");
            }
        }, 3);
        grid.IsAdicionar(true);
        grid.IsEditar(true);
        grid.IsRemover(true);
        panel = grid.GetGridTable();
        botao("Adicionar registro").doClick();
        botao("Editar registro").doClick();
        botao("Remover registro").doClick();
        // A single click must call none of the callbacks, so the "D" in "AERD" comes only from the
        // double click.
        clicar(tabela(), 10, 1);
        clicar(tabela(), 10, 2);
        assertEquals("AERD", chamadas.toString());
    }
}
